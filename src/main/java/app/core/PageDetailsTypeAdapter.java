/*
 * Converts CaasperResponse.PageDetails, which holds three string fields, to and from JSON. write
 * names pageModule, targetAnalyticsId and targetCampaignViewed through the IndexedWriter's
 * numbered table. read resolves member names with the CodeResolver, where 36, 29 and 4 select
 * targetAnalyticsId, pageModule and targetCampaignViewed. Values are read as strings, JSON
 * booleans are stored as "true" or "false", and unhandled members are skipped.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class PageDetailsTypeAdapter extends BaseTypeAdapter implements GeneratedAdapter {

    private CodeResolver fieldNames;
    private IndexedWriter nameWriter;
    private GsonBridge gson;

    @Override
    public final void write(TextSink out, Object value) {
        // A null PageDetails is written as JSON null.
        if (value == null) {
            out.nullValue();
            return;
        }

        CaasperResponse.PageDetails pageDetails = (CaasperResponse.PageDetails) value;
        IndexedWriter indexedWriter = this.nameWriter;

        out.beginObject();

        // Field names are written by their index in the shared name table.
        String pageModule = pageDetails.pageModule;
        indexedWriter.writeName(out, 37);
        out.value(pageDetails.pageModule);
        String targetAnalyticsId = pageDetails.targetAnalyticsId;
        indexedWriter.writeName(out, 36);
        out.value(pageDetails.targetAnalyticsId);
        String targetCampaignViewed = pageDetails.targetCampaignViewed;
        indexedWriter.writeName(out, 1);
        out.value(pageDetails.targetCampaignViewed);

        out.endObject();
    }

    @Override
    public final Object read(NamedItem reader) {
        // A JSON null in place of the object is consumed and returned as a null PageDetails.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        CaasperResponse.PageDetails pageDetails = new CaasperResponse.PageDetails();
        CodeResolver fieldNames = this.fieldNames;

        reader.beginObject();

        while (reader.hasNext()) {
            int fieldIndex = fieldNames.resolve(reader);
            // Peeked before the switch so a JSON null can set the field to null and then be
            // consumed by nextNull after break.
            boolean hasValue = reader.peek() != JsonToken.NULL;

            switch (fieldIndex) {
                case 36: {
                    if (hasValue) {
                        // Example: "targetAnalyticsId": false stores the string "false". The
                        // continue skips nextNull because the value is already consumed.
                        pageDetails.targetAnalyticsId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        // Using break sends control to nextNull below, which consumes the null
                        // token that was only peeked.
                        pageDetails.targetAnalyticsId = null;
                    }

                    break;
                }
                case 29: {
                    if (hasValue) {
                        pageDetails.pageModule = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        pageDetails.pageModule = null;
                        break;
                    }
                }
                case 4: {
                    if (hasValue) {
                        pageDetails.targetCampaignViewed = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        pageDetails.targetCampaignViewed = null;
                        break;
                    }
                }
                default: {
                    // Unhandled members are skipped, and continue avoids the nextNull call.
                    reader.skipValue();
                    continue;
                }
            }

            // Reached only through break, after a handled member's JSON null.
            reader.nextNull();
        }

        reader.endObject();
        // Members missing from the input leave their fields as the PageDetails constructor set
        // them.
        return pageDetails;
    }

    public PageDetailsTypeAdapter(GsonBridge gson, CodeResolver fieldNames, IndexedWriter nameWriter) {
        this.gson = gson;
        this.fieldNames = fieldNames;
        this.nameWriter = nameWriter;
    }
}
