/*
 * Converts CaasperResponse.Image, which holds an alt text and a path, to and from JSON. write
 * emits altText and then path through the IndexedWriter's numbered names. read resolves member
 * names with the CodeResolver, where 46 means path and 9 means altText, and stores the values as
 * strings, with JSON booleans becoming "true" or "false".
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class ImageTypeAdapter extends BaseTypeAdapter implements GeneratedAdapter {

    private CodeResolver fieldNames;
    private IndexedWriter nameWriter;
    private GsonBridge gson;

    @Override
    public final void write(TextSink out, Object value) {
        // A null Image is written as JSON null.
        if (value == null) {
            out.nullValue();
            return;
        }

        CaasperResponse.Image image = (CaasperResponse.Image) value;
        IndexedWriter indexedWriter = this.nameWriter;

        out.beginObject();

        // Field names are written by their index in the shared name table.
        String altText = image.altText;
        indexedWriter.writeName(out, 47);
        out.value(image.altText);
        String path = image.path;
        indexedWriter.writeName(out, 19);
        out.value(image.path);

        out.endObject();
    }

    @Override
    public final Object read(NamedItem reader) {
        // A JSON null in place of the object is consumed and returned as a null Image.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        CaasperResponse.Image image = new CaasperResponse.Image();
        CodeResolver fieldNames = this.fieldNames;

        reader.beginObject();

        while (reader.hasNext()) {
            int fieldIndex = fieldNames.resolve(reader);
            // Peeked before the switch so a JSON null can set the field to null and then be
            // consumed by nextNull after break.
            boolean hasValue = reader.peek() != JsonToken.NULL;

            switch (fieldIndex) {
                case 46: {
                    if (hasValue) {
                        // Example: "path": true stores the string "true". The continue skips
                        // nextNull because the value is already consumed.
                        image.path = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        image.path = null;
                    }

                    break;
                }
                case 9: {
                    if (hasValue) {
                        image.altText = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    } else {
                        image.altText = null;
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
        return image;
    }

    public ImageTypeAdapter(GsonBridge gson, CodeResolver fieldNames, IndexedWriter nameWriter) {
        this.gson = gson;
        this.fieldNames = fieldNames;
        this.nameWriter = nameWriter;
    }
}
