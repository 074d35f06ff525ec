/*
 * Converts CaasperResponse.Cta objects, which hold four string fields, to and from JSON. write
 * names each field through the IndexedWriter's numbered table. read turns member names into
 * numbers with the CodeResolver and stores each value as a string, with JSON booleans becoming
 * "true" or "false". The read and write numbers come from separate tables: link is written as name
 * 17, for example, while read maps case 17 to action.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class CtaTypeAdapter extends BaseTypeAdapter implements GeneratedAdapter {

    private CodeResolver fieldNames;
    private IndexedWriter nameWriter;
    private GsonBridge gson;

    @Override
    public final void write(TextSink out, Object value) {
        // A null Cta is written as JSON null.
        if (value == null) {
            out.nullValue();
            return;
        }

        CaasperResponse.Cta cta = (CaasperResponse.Cta) value;
        IndexedWriter indexedWriter = this.nameWriter;

        out.beginObject();

        // Field names are written by their index in the shared name table.
        String action = cta.action;
        indexedWriter.writeName(out, 50);
        out.value(cta.action);
        String label = cta.label;
        indexedWriter.writeName(out, 3);
        out.value(cta.label);
        String link = cta.link;
        indexedWriter.writeName(out, 17);
        out.value(cta.link);
        String sas = cta.sas;
        indexedWriter.writeName(out, 10);
        out.value(cta.sas);

        out.endObject();
    }

    @Override
    public final Object read(NamedItem reader) {
        // A JSON null in place of the object is consumed and returned as a null Cta.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        CaasperResponse.Cta cta = new CaasperResponse.Cta();
        CodeResolver fieldNames = this.fieldNames;

        reader.beginObject();

        while (reader.hasNext()) {
            // Consumes the member name. Numbers 17, 19, 7 and 39 select action, label, link and
            // sas; any other number is skipped.
            int fieldIndex = fieldNames.resolve(reader);
            boolean hasValue = reader.peek() != JsonToken.NULL;

            switch (fieldIndex) {
                case 17: {
                    if (hasValue) {
                        // Example: "action": false stores the string "false". The continue skips
                        // the trailing nextNull because the value is already consumed.
                        cta.action = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        // Using break leads to reader.nextNull() below, which consumes the JSON
                        // null that was only peeked.
                        cta.action = null;
                        break;
                    }
                }
                case 19: {
                    if (hasValue) {
                        cta.label = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        cta.label = null;
                        break;
                    }
                }
                case 7: {
                    if (hasValue) {
                        cta.link = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        cta.link = null;
                        break;
                    }
                }
                case 39: {
                    if (hasValue) {
                        cta.sas = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        cta.sas = null;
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
        return cta;
    }

    public CtaTypeAdapter(GsonBridge gson, CodeResolver fieldNames, IndexedWriter nameWriter) {
        this.gson = gson;
        this.fieldNames = fieldNames;
        this.nameWriter = nameWriter;
    }
}
