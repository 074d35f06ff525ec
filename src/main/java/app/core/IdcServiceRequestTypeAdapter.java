/*
 * Serializes and parses the IDCServiceRequest envelope, which carries the session id, card index,
 * client API version, device header, device payload and device signature. write emits those six
 * fields in a fixed order, writing strings directly and passing the header and payload to adapters
 * resolved from the Gson context. read walks the object, maps each property name to a number
 * through CodeResolver, fills the matching field and skips anything unknown. The numbers used for
 * writing differ from those used for reading, so the two mappings are kept apart in IndexedWriter
 * and CodeResolver.
 */
package app.core;

import com.google.gson.stream.JsonToken;
import com.dorrifen.banking.android.idc.sbg.model.DeviceHeader;
import com.dorrifen.banking.android.idc.sbg.model.DevicePayload;
import com.dorrifen.banking.android.idc.sbg.model.IDCServiceRequest;

/**
 * Gson type adapter for IDCServiceRequest.
 */
public final class IdcServiceRequestTypeAdapter extends TypeAdapterBase implements TypeAdapterMarker 
{
    private GsonContext gson;
    private CodeResolver nameSelector;
    private IndexedWriter tagWriter;

    public IdcServiceRequestTypeAdapter(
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
    public final void write(TextSink out, Object input) 
    {
        // A null request is written as a JSON null, which read turns back into null.
        if (input == null) {
            out.nullValue();
            return;
        }
        IDCServiceRequest value = (IDCServiceRequest) input;
        GsonContext gson = this.gson;
        IndexedWriter tagWriter = this.tagWriter;
        out.beginObject();
        
        // Fixed output order: apSessionId, cardIndex, clientApiVersion, deviceHeader,
        // devicePayload, deviceSignature; apSessionId uses write code 2 but read code 35.
        tagWriter.writeIndex(out, 2);
        out.value(value.apSessionId);
        tagWriter.writeIndex(out, 12);
        out.value(value.cardIndex);
        tagWriter.writeIndex(out, 39);
        out.value(value.clientApiVersion);
        tagWriter.writeIndex(out, 6);
        // Nested objects are written in place through adapters resolved from the context for their
        // declared class and current value.
        TypeAdapterResolver.resolve(gson, DeviceHeader.class, value.deviceHeader).write(out, value.deviceHeader);
        tagWriter.writeIndex(out, 34);
        TypeAdapterResolver.resolve(gson, DevicePayload.class, value.devicePayload).write(out, value.devicePayload);
        tagWriter.writeIndex(out, 14);
        out.value(value.deviceSignature);
        
        
        out.endObject();
    }

    @Override
    public final Object read(NamedItem reader)
    {
        // A null token at the top is consumed and returns null instead of an empty request.
        if (reader.peek() == JsonToken.NULL) 
        {
            reader.skipValue();
            return null;
        }
        IDCServiceRequest instance = new IDCServiceRequest();
        GsonContext gson = this.gson;
        CodeResolver nameSelector = this.nameSelector;
        reader.beginObject();
        while (reader.hasNext()) 
        {
            int index = nameSelector.select(reader);
            // Evaluated before the value is read: an explicit null clears the field and is
            // consumed with nextNull so the loop stays in step.
            boolean hasValue = reader.peek() != JsonToken.NULL;
            switch (index) 
            {
            	case 30:
                    if (hasValue) 
                    {
                    	// Boolean tokens are stored as text, so true becomes "true".
                    	String tmpct = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    	instance.deviceSignature = tmpct;
                    } 
                    else 
                    {
                        instance.deviceSignature = null;
                        reader.nextNull();
                    }
                    break;
                case 31:
                    if (hasValue) 
                    {
                    	// The nested payload adapter is looked up on each occurrence and reads the
                    	// entire sub-object from the shared reader.
                    	TypeAdapterBase tmpdp = gson.getAdapter(new TypeDescriptor<>(DevicePayload.class));
                        instance.devicePayload = (DevicePayload) tmpdp.read(reader);
                    } 
                    else 
                    {
                        instance.devicePayload = null;
                        reader.nextNull();
                    }
                    break;
                case 38:
                    if (hasValue) 
                    {
                    	TypeAdapterBase tmpdh = gson.getAdapter(new TypeDescriptor<>(DeviceHeader.class));
                        // Likewise, the header sub-object is read by the adapter the context
                        // returns for DeviceHeader.
                        instance.deviceHeader = (DeviceHeader) tmpdh.read(reader);
                    } 
                    else 
                    {
                        instance.deviceHeader = null;
                        reader.nextNull();
                    }
                    break;
                case 13:
                    if (hasValue) 
                    {
                    	String tmpctt = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    	instance.clientApiVersion = tmpctt;
                    } 
                    else 
                    {
                    	instance.clientApiVersion = null;
                    	reader.nextNull();
                    }
                    break;
                case 51:
                    if (hasValue) 
                    {
                    	String tmpctt = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    	instance.cardIndex = tmpctt;
                    } 
                    else 
                    {
                    	instance.cardIndex = null;
                    	reader.nextNull();
                    }
                    break;
                case 35:
                    if (hasValue) 
                    {
                    	String tmpctt = (reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    	instance.apSessionId = tmpctt;
                    } 
                    else 
                    {
                    	instance.apSessionId = null;
                    	reader.nextNull();
                    }
                    break;
                default:
                    // Values of unknown property names are skipped, so extra fields in the input
                    // are ignored rather than failing the parse.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }
}
