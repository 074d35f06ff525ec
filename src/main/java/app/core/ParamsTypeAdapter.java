/*
 * Adapter that writes and reads CaasperRequest.Params, an object with one string field named
 * value. Write emits just that name and value; read fills it from the matching property and skips
 * any others.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperRequest;

public final class ParamsTypeAdapter extends ValueAdapter implements GeneratedAdapter {
  private final AdapterProvider gson;
  private final FieldNameWriter keyWriter;
  private final FieldSelector fieldSelector;

  public ParamsTypeAdapter(final AdapterProvider gson, final FieldSelector fieldSelector, final FieldNameWriter keyWriter) {
    this.gson = gson;
    this.fieldSelector = fieldSelector;
    this.keyWriter = keyWriter;
  }

  @Override
  public final void write(final TextSink r, final Object item) {
    // A null item is written as a JSON null rather than an empty object.
    if (item == null) {
      r.writeNull();
      return;
    }
    final CaasperRequest.Params o = (CaasperRequest.Params) item;
    final FieldNameWriter keyWriter = this.keyWriter;
    r.beginObject();
    // The one field is a plain string, so write needs only the key writer and never consults the
    // provider.
    keyWriter.writeName(r, 51); // value
    r.value(o.value);
    r.endObject();
  }

  @Override
  public final Object read(final NamedItem s) {
    CaasperRequest.Params value = null;
    if (s.peek() == JsonToken.NULL) {
      s.skipValue();
      return value;
    }
    value = new CaasperRequest.Params();
    final FieldSelector fieldSelector = this.fieldSelector;
    s.beginObject();
    while (s.hasNext()) {
      final int i = fieldSelector.nextFieldIndex(s);
      final int j = s.peek() != JsonToken.NULL ? 1 : 0;
      switch (i) {
      case 41: { // value
        if (j != 0) {
          // A boolean token is stored as text, so a JSON false here yields the string "false";
          // other tokens go through nextString.
          value.value = s.peek() != JsonToken.BOOLEAN ? s.nextString() : Boolean.toString(s.nextBoolean());
        } else {
          value.value = null;
          // An explicit null is consumed so the reader moves past it.
          s.nextNull();
        }
        break;
      }
      default:
        s.skipValue();
        break;
      }
    }
    s.endObject();
    return value;
  }
}
