/*
 * Converts CaasperResponse.Model to and from JSON; each holds five strings, a nested Image and a
 * list of Cta entries. write names each field through the IndexedWriter's numbered table and
 * delegates the Image and the Cta list to adapters resolved from the GsonBridge, the list through
 * a CtaListTypeToken. read maps member names to numbers with the CodeResolver and fills the
 * matching field, reading strings directly and nested values through the bridge. Because read and
 * write use separate number tables, one field can use different numbers: fineprint is written as 7
 * but read as case 47.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import java.util.List;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class ModelTypeAdapter extends BaseTypeAdapter implements GeneratedAdapter {

    private CodeResolver fieldNames;
    private IndexedWriter nameWriter;
    private GsonBridge gson;

    @Override
    public final void write(TextSink out, Object value) {
        // A null Model is written as JSON null.
        if (value == null) {
            out.nullValue();
            return;
        }

        CaasperResponse.Model model = (CaasperResponse.Model) value;
        GsonBridge gsonBridge = this.gson;
        IndexedWriter indexedWriter = this.nameWriter;

        out.beginObject();

        // Field names are written by their index in the shared name table.
        if (model != model.ctas) {
            indexedWriter.writeName(out, 43);
            // The Cta list is written by the adapter the bridge returns for CtaListTypeToken; this
            // class does not walk the list.
            TypeAdapterResolver.resolve(gsonBridge, new CtaListTypeToken(), model.ctas).write(out, model.ctas);
        }

        String fineprint = model.fineprint;
        indexedWriter.writeName(out, 7);
        out.value(model.fineprint);
        String heading = model.heading;
        indexedWriter.writeName(out, 46);
        out.value(model.heading);
        CaasperResponse.Image image = model.image;
        indexedWriter.writeName(out, 8);
        // The nested Image goes through the adapter resolved for Image.class and the current
        // value.
        TypeAdapterResolver.resolve(gsonBridge, CaasperResponse.Image.class, model.image).write(out, model.image);
        String text = model.text;
        indexedWriter.writeName(out, 42);
        out.value(model.text);
        String type = model.type;
        indexedWriter.writeName(out, 30);
        out.value(model.type);

        out.endObject();
    }

    @Override
    public final Object read(NamedItem reader) {
        // A JSON null in place of the object is consumed and returned as a null Model.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        CaasperResponse.Model model = new CaasperResponse.Model();
        GsonBridge gsonBridge = this.gson;
        CodeResolver fieldNames = this.fieldNames;

        reader.beginObject();

        while (reader.hasNext()) {
            // Consumes the member name. Numbers 47, 34, 24, 1, 16 and 22 select fineprint,
            // heading, image, type, text and ctas; any other number is skipped.
            int fieldIndex = fieldNames.resolve(reader);
            boolean hasValue = reader.peek() != JsonToken.NULL;

            switch (fieldIndex) {
                case 47: {
                    if (hasValue) {
                        // Example: "fineprint": false stores the string "false". The continue
                        // skips the trailing nextNull because the value is already consumed.
                        model.fineprint = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        // Using break leads to reader.nextNull() below, which consumes the JSON
                        // null that was only peeked.
                        model.fineprint = null;
                        break;
                    }
                }
                case 34: {
                    if (hasValue) {
                        model.heading = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        model.heading = null;
                        break;
                    }
                }
                case 24: {
                    if (hasValue) {
                        // The nested object is read by the adapter the bridge returns for Image.
                        model.image = (CaasperResponse.Image) gsonBridge.adapterFor(new TypeRef<CaasperResponse.Image>(CaasperResponse.Image.class)).read(reader);
                        continue;
                    } else {
                        model.image = null;
                        break;
                    }
                }
                case 1: {
                    if (hasValue) {
                        model.type = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        model.type = null;
                        break;
                    }
                }
                case 16: {
                    if (hasValue) {
                        model.text = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        model.text = null;
                        break;
                    }
                }
                case 22: {
                    if (hasValue) {
                        // The bridge's adapter for CtaListTypeToken reads the whole array, and the
                        // result is stored through a raw List cast.
                        model.ctas = (List) gsonBridge.adapterFor(new CtaListTypeToken()).read(reader);
                        continue;
                    } else {
                        model.ctas = null;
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
        return model;
    }

    public ModelTypeAdapter(GsonBridge gson, CodeResolver fieldNames, IndexedWriter nameWriter) {
        this.gson = gson;
        this.fieldNames = fieldNames;
        this.nameWriter = nameWriter;
    }
}
