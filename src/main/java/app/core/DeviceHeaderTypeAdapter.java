/*
 * Converts DeviceHeader objects to and from JSON, with alg and typ as strings. read maps each
 * property name to a number through CodeResolver and fills the matching field. write emits alg and
 * then typ, with names chosen by IndexedWriter from its own numbers.
 */
package app.core;

import com.google.gson.stream.JsonToken;
import com.dorrifen.banking.android.idc.sbg.model.DeviceHeader;

/**
 * Gson type adapter for DeviceHeader.
 */
public final class DeviceHeaderTypeAdapter extends TypeAdapterBase implements TypeAdapterMarker 
{
    private GsonContext gson;
    private CodeResolver nameSelector;
    private IndexedWriter tagWriter;

    public DeviceHeaderTypeAdapter(
            GsonContext gson,
            CodeResolver nameSelector,
            IndexedWriter tagWriter)
    {
        super();
        this.gson = gson;
        this.nameSelector = nameSelector;
        this.tagWriter = tagWriter;
    }

    @Override
    public final Object read(NamedItem reader) 
    {
        // A JSON null is consumed and yields a null header instead of an empty one.
        if (reader.peek() == JsonToken.NULL) 
        {
            reader.skipValue();
            return null;
        }
        
        DeviceHeader instance = new DeviceHeader();
        CodeResolver nameSelector = this.nameSelector;
        reader.beginObject();
        while (reader.hasNext()) 
        {
            // Read codes and write codes for the same field are separate: alg is matched on 50 yet
            // written with 4.
            int index = nameSelector.select(reader);
            boolean hasValue = (reader.peek() != JsonToken.NULL);
            switch (index) 
            {
                case 50:
                    if (hasValue) 
                    {
                        // A boolean token is kept as its text, so true becomes "true"; other
                        // tokens are read with nextString.
                        String tmpi = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        instance.alg = tmpi;
                    } 
                    else 
                    {
                        instance.alg = null;
                        // An explicit null clears the field and must still be consumed so the loop
                        // can move on to the next name.
                        reader.nextNull();
                    }
                    break;
                case 48:
                    if (hasValue) 
                    {
                    	String tmpi = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    	instance.typ = tmpi;
                    } 
                    else 
                    {
                        instance.typ = null;
                        reader.nextNull();
                    }
                    break;
                default:
                    // Unrecognised properties are skipped, so extra fields in the input are
                    // ignored.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }

    @Override
    public final void write(TextSink out, Object input)
    {
        if (input == null) 
        {
            out.nullValue();
            return;
        }
        
        DeviceHeader value = (DeviceHeader) input;
                IndexedWriter tagWriter = this.tagWriter;
        out.beginObject();

        tagWriter.writeIndex(out, 4);
        out.value(value.alg);

        tagWriter.writeIndex(out, 20);
        out.value(value.typ);

        out.endObject();
    }
}
