/*
 * Converts CaasperResponse.Data objects to and from JSON; each holds five strings and a list of
 * ContentList entries. write names each field through the IndexedWriter's table and hands the list
 * to an adapter resolved from the GsonBridge using a ContentListListAdapter type token. read turns
 * each member name into a number with the CodeResolver, reads strings directly and passes the list
 * to the bridge's adapter for the same token. The read and write numbers come from separate
 * tables: write sends contentId as 23, for example, while read uses case 23 for versionId.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import java.util.List;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class DataTypeAdapter2 extends BaseTypeAdapter implements GeneratedAdapter {

    private CodeResolver fieldNames;
    private IndexedWriter nameWriter;
    private GsonBridge gson;

    @Override
    public final void write(TextSink out, Object value) {
        // A null Data is written as JSON null.
        if (value == null) {
            out.nullValue();
            return;
        }

        CaasperResponse.Data data = (CaasperResponse.Data) value;
        GsonBridge gsonBridge = this.gson;
        IndexedWriter indexedWriter = this.nameWriter;

        out.beginObject();

        // Field names are written by their index in the shared name table.
        String adobeResourceId = data.adobeResourceId;
        indexedWriter.writeName(out, 44);
        out.value(data.adobeResourceId);
        String contentId = data.contentId;
        indexedWriter.writeName(out, 23);
        out.value(data.contentId);

        if (data != data.contentList) {
            indexedWriter.writeName(out, 24);
            // This class never walks the list itself; the layout of each element is left to the
            // adapter the bridge resolves for the token and value.
            TypeAdapterResolver.resolve(gsonBridge, new ContentListListAdapter(), data.contentList).write(out, data.contentList);
        }

        String moduleId = data.moduleId;
        indexedWriter.writeName(out, 35);
        out.value(data.moduleId);
        String version = data.version;
        indexedWriter.writeName(out, 9);
        out.value(data.version);
        String versionId = data.versionId;
        indexedWriter.writeName(out, 26);
        out.value(data.versionId);

        out.endObject();
    }

    @Override
    public final Object read(NamedItem reader) {
        // A JSON null in place of the object is consumed and returned as a null Data.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        CaasperResponse.Data data = new CaasperResponse.Data();
        GsonBridge gsonBridge = this.gson;
        CodeResolver fieldNames = this.fieldNames;

        reader.beginObject();

        while (reader.hasNext()) {
            // Consumes the member name. Numbers 3, 5, 43, 23, 25 and 26 select contentId,
            // contentList, version, versionId, adobeResourceId and moduleId; any other number is
            // skipped.
            int fieldIndex = fieldNames.resolve(reader);
            boolean hasValue = reader.peek() != JsonToken.NULL;

            switch (fieldIndex) {
                case 3: {
                    if (hasValue) {
                        // Example: "contentId": true stores the string "true". The continue skips
                        // the trailing nextNull because the value is already consumed.
                        data.contentId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        data.contentId = null;
                        break;
                    }
                }
                case 5: {
                    if (hasValue) {
                        // The bridge's adapter for the list token reads the whole JSON array, and
                        // the result is stored through a raw List cast.
                        data.contentList = (List) gsonBridge.adapterFor(new ContentListListAdapter()).read(reader);
                        continue;
                    } else {
                        // Using break leads to reader.nextNull() below, which consumes the null
                        // token that was only peeked.
                        data.contentList = null;
                        break;
                    }
                }
                case 43: {
                    if (hasValue) {
                        data.version = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        data.version = null;
                        break;
                    }
                }
                case 23: {
                    if (hasValue) {
                        data.versionId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        data.versionId = null;
                    }

                    break;
                }
                case 25: {
                    if (hasValue) {
                        data.adobeResourceId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        data.adobeResourceId = null;
                    }

                    break;
                }
                case 26: {
                    if (hasValue) {
                        data.moduleId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        data.moduleId = null;
                    }

                    break;
                }
                default: {
                    // Unhandled members are skipped, and continue avoids the nextNull call.
                    reader.skipValue();
                    continue;
                }
            }

            // Only handled members whose value is JSON null reach this line.
            reader.nextNull();
        }

        reader.endObject();
        // Members missing from the input leave their fields as the Data constructor set them.
        return data;
    }

    public DataTypeAdapter2(GsonBridge gson, CodeResolver fieldNames, IndexedWriter nameWriter) {
        this.gson = gson;
        this.fieldNames = fieldNames;
        this.nameWriter = nameWriter;
    }
}
