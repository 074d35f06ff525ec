/*
 * Converts DevicePayload objects to and from JSON. Three fields are plain strings, and
 * devicePublicKey is a nested object whose adapter comes from the Gson context. read walks the
 * object, maps each property name to a number through CodeResolver, fills the matching field and
 * skips unknown names. write emits all four fields in a fixed order, using IndexedWriter numbers
 * that differ from the read numbers.
 */
package app.core;

import com.google.gson.stream.JsonToken;
import com.dorrifen.banking.android.idc.sbg.model.DevicePayload;
import com.dorrifen.banking.android.idc.sbg.model.DevicePublicKey;

/**
 * Gson type adapter for DevicePayload.
 */
public final class DevicePayloadTypeAdapter extends TypeAdapterBase implements TypeAdapterMarker 
{
    private GsonContext gson;
    private CodeResolver nameSelector;
    private IndexedWriter tagWriter;

    public DevicePayloadTypeAdapter(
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
        // A top-level JSON null is consumed and returns null rather than an empty payload.
        if (reader.peek() == JsonToken.NULL) 
        {
            reader.skipValue();
            return null;
        }
        DevicePayload instance = new DevicePayload();
        // The context is only used here to obtain the nested devicePublicKey adapter.
        GsonContext gson = this.gson;
        CodeResolver nameSelector = this.nameSelector;
        reader.beginObject();
        while (reader.hasNext()) 
        {
            int index = nameSelector.select(reader);
            // Checked before the value is read, so an explicit null takes the else branch, clears
            // the field and is consumed with nextNull.
            boolean hasValue = reader.peek() != JsonToken.NULL;
            switch (index) 
            {
            	case 27:
                    if (hasValue) 
                    {
                    	// Boolean tokens are stored as their text; for example, false becomes
                    	// "false".
                    	String tmpctt = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    	instance.deviceRequestType = tmpctt;
                    } 
                    else 
                    {
                        instance.deviceRequestType = null;
                        reader.nextNull();
                    }
                    break;
                case 21:
                    if (hasValue) 
                    {
                    	String tmpdrd = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        instance.deviceRequestDate = tmpdrd;
                    } 
                    else 
                    {
                        instance.deviceRequestDate = null;
                        reader.nextNull();
                    }
                    break;
                case 2:
                    if (hasValue) 
                    {
                    	// The nested adapter is fetched from the context each time the key
                    	// appears, and it reads the whole sub-object from the same reader.
                    	TypeAdapterBase tmpdpk = gson.getAdapter(new TypeDescriptor<>(DevicePublicKey.class));
                        instance.devicePublicKey = (DevicePublicKey) tmpdpk.read(reader);
                    } 
                    else 
                    {
                        instance.devicePublicKey = null;
                        reader.nextNull();
                    }
                    break;
                case 6:
                    if (hasValue) 
                    {
                    	String tmpct = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    	instance.customerToken = tmpct;
                    } 
                    else 
                    {
                    	instance.customerToken = null;
                    	reader.nextNull();
                    }
                    break;
                default:
                    // Unknown names are skipped so the reader stays positioned on the next
                    // property.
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
        DevicePayload value = (DevicePayload) input;
        GsonContext gson = this.gson;
        IndexedWriter tagWriter = this.tagWriter;
        out.beginObject();
        
        // Output order is customerToken, devicePublicKey, deviceRequestDate, deviceRequestType,
        // whatever order the input had when read.
        tagWriter.writeIndex(out, 32);
        out.value(value.customerToken);
        
        tagWriter.writeIndex(out, 5);
        // The nested adapter is resolved from the declared class and the current value, then
        // writes the key object, which may be null, in place.
        TypeAdapterResolver.resolve(gson, DevicePublicKey.class, value.devicePublicKey).write(out, value.devicePublicKey);
        
        tagWriter.writeIndex(out, 41);
        out.value(value.deviceRequestDate);
        
        tagWriter.writeIndex(out, 31);
        out.value(value.deviceRequestType);
        
        out.endObject();
    }
}
