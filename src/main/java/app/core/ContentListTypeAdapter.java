/*
 * Converts CaasperResponse.ContentList objects to and from JSON. write emits eight fields, naming
 * each through the IndexedWriter's numbered name table, and delegates the nested Model and
 * PageDetails values to adapters resolved from the GsonBridge. read walks the object's members,
 * maps each name to a number through the CodeResolver and fills the matching field, skipping
 * members it does not handle. The read and write numbers come from separate tables, so one field
 * can use different numbers in each method; for example, componentType is written as 13 but read
 * as case 0.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class ContentListTypeAdapter extends BaseTypeAdapter implements GeneratedAdapter {

    /**
     * Turns each incoming member name into the number the switch in read dispatches on. It is set
     * only by the constructor.
     */
    private CodeResolver fieldNames;
    /**
     * Writes a member name from its number in a name table. Only write uses it.
     */
    private IndexedWriter nameWriter;
    /**
     * Source of the nested adapters for Model and PageDetails, in both directions.
     */
    private GsonBridge gson;

    @Override
    public final void write(TextSink out, Object value) {
        // A null ContentList is written as JSON null instead of an object.
        if (value == null) {
            out.nullValue();
            return;
        }

        CaasperResponse.ContentList contentList = (CaasperResponse.ContentList) value;
        GsonBridge gsonBridge = this.gson;
        IndexedWriter indexedWriter = this.nameWriter;

        out.beginObject();

        // Field names are written by their index in the shared name table.
        String componentType = contentList.componentType;
        indexedWriter.writeName(out, 13);
        out.value(contentList.componentType);
        String contentId = contentList.contentId;
        indexedWriter.writeName(out, 45);
        out.value(contentList.contentId);
        String experienceType = contentList.experienceType;
        indexedWriter.writeName(out, 33);
        out.value(contentList.experienceType);
        String locationId = contentList.locationId;
        indexedWriter.writeName(out, 0);
        out.value(contentList.locationId);
        CaasperResponse.Model model = contentList.model;
        indexedWriter.writeName(out, 18);
        // The nested Model is not written inline. TypeAdapterResolver picks an adapter from the
        // bridge, the declared class and the value itself, and that adapter writes it.
        TypeAdapterResolver.resolve(gsonBridge, CaasperResponse.Model.class, contentList.model).write(out, contentList.model);
        String moduleId = contentList.moduleId;
        indexedWriter.writeName(out, 35);
        out.value(contentList.moduleId);
        CaasperResponse.PageDetails pageDetails = contentList.pageDetails;
        indexedWriter.writeName(out, 21);
        TypeAdapterResolver.resolve(gsonBridge, CaasperResponse.PageDetails.class, contentList.pageDetails).write(out, contentList.pageDetails);
        String versionId = contentList.versionId;
        indexedWriter.writeName(out, 26);
        out.value(contentList.versionId);

        out.endObject();
    }

    @Override
    public final Object read(NamedItem reader) {
        // A JSON null in place of the object is consumed and read back as a null ContentList,
        // matching what write produces.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        CaasperResponse.ContentList contentList = new CaasperResponse.ContentList();
        GsonBridge gsonBridge = this.gson;
        CodeResolver fieldNames = this.fieldNames;

        reader.beginObject();

        while (reader.hasNext()) {
            // Consumes the member name and returns its number. Any number not listed below reaches
            // the default branch, which skips the value.
            int fieldIndex = fieldNames.resolve(reader);
            // Captured before the switch so each case can tell a JSON null from a real value.
            boolean hasValue = reader.peek() != JsonToken.NULL;

            switch (fieldIndex) {
                case 0: {
                    if (hasValue) {
                        // A JSON boolean becomes the text true or false; other tokens go through
                        // nextString. For example, "componentType": true stores "true". The
                        // continue skips the nextNull call at the end of the loop, because the
                        // value is already consumed.
                        contentList.componentType = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        // Using break rather than continue leads to reader.nextNull() after the
                        // switch, which consumes the null token that was only peeked. Every
                        // null-valued case depends on this.
                        contentList.componentType = null;
                        break;
                    }
                }
                case 33: {
                    if (hasValue) {
                        contentList.contentId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        contentList.contentId = null;
                        break;
                    }
                }
                case 8: {
                    if (hasValue) {
                        // The nested object is read by the adapter the bridge returns for Model.
                        contentList.model = (CaasperResponse.Model) gsonBridge.adapterFor(new TypeRef<CaasperResponse.Model>(CaasperResponse.Model.class)).read(reader);
                        continue;
                    } else {
                        contentList.model = null;
                        break;
                    }
                }
                case 10: {
                    if (hasValue) {
                        contentList.pageDetails = (CaasperResponse.PageDetails) gsonBridge.adapterFor(new TypeRef<CaasperResponse.PageDetails>(CaasperResponse.PageDetails.class)).read(reader);
                        continue;
                    } else {
                        contentList.pageDetails = null;
                        break;
                    }
                }
                case 23: {
                    if (hasValue) {
                        contentList.versionId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        contentList.versionId = null;
                    }

                    break;
                }
                case 40: {
                    if (hasValue) {
                        contentList.locationId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        contentList.locationId = null;
                    }

                    break;
                }
                case 26: {
                    if (hasValue) {
                        contentList.moduleId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        contentList.moduleId = null;
                    }

                    break;
                }
                case 49: {
                    if (hasValue) {
                        contentList.experienceType = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        contentList.experienceType = null;
                    }

                    break;
                }
                default: {
                    // Unhandled members are skipped, and continue bypasses nextNull because their
                    // value is already gone.
                    reader.skipValue();
                    continue;
                }
            }

            // Reached only through break, which means a handled member's value was JSON null.
            reader.nextNull();
        }

        reader.endObject();
        // Members missing from the input leave their fields as the ContentList constructor set
        // them.
        return contentList;
    }

    /**
     * All three collaborators are supplied here and never reassigned.
     */
    public ContentListTypeAdapter(GsonBridge gson, CodeResolver fieldNames, IndexedWriter nameWriter) {
        this.gson = gson;
        this.fieldNames = fieldNames;
        this.nameWriter = nameWriter;
    }
}
