/*
 * Adapter that writes and reads CaasperRequest.Wmi, made of three string fields: appName, brand
 * and pageName. Write always emits all three names in that order. Read accepts them in any order,
 * turns each value into a string and leaves any field that does not appear as it was after
 * construction.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperRequest;

public final class WmiTypeAdapter extends ValueAdapter implements GeneratedAdapter {
  private final AdapterProvider gson;
  private final FieldNameWriter keyWriter;
  private final FieldSelector fieldSelector;

  public WmiTypeAdapter(final AdapterProvider gson, final FieldSelector fieldSelector, final FieldNameWriter keyWriter) {
    this.gson = gson;
    this.fieldSelector = fieldSelector;
    this.keyWriter = keyWriter;
  }

  @Override
  public final void write(final TextSink r, final Object item) {
    if (item == null) {
      r.writeNull();
      return;
    }
    final CaasperRequest.Wmi o = (CaasperRequest.Wmi) item;
    final FieldNameWriter keyWriter = this.keyWriter;
    r.beginObject();
    keyWriter.writeName(r, 23); // appName
    r.value(o.appName);
    keyWriter.writeName(r, 11); // brand
    r.value(o.brand);
    keyWriter.writeName(r, 28); // pageName
    r.value(o.pageName);
    r.endObject();
  }

  @Override
  public final Object read(final NamedItem s) {
    CaasperRequest.Wmi value = null;
    // A JSON null in place of the object is consumed and returns null.
    if (s.peek() == JsonToken.NULL) {
      s.skipValue();
      return value;
    }
    value = new CaasperRequest.Wmi();
    final FieldSelector fieldSelector = this.fieldSelector;
    s.beginObject();
    while (s.hasNext()) {
      final int i = fieldSelector.nextFieldIndex(s);
      // Whether the value is non-null is recorded before the switch consumes it.
      final int j = s.peek() != JsonToken.NULL ? 1 : 0;
      switch (i) {
      case 3: { // appName
        if (j != 0) {
          // A boolean token is kept as its text, so true becomes "true"; the same rule applies to
          // brand and pageName.
          value.appName = s.peek() != JsonToken.BOOLEAN ? s.nextString() : Boolean.toString(s.nextBoolean());
        } else {
          value.appName = null;
          s.nextNull();
        }
        break;
      }
      case 11: { // brand
        if (j != 0) {
          value.brand = s.peek() != JsonToken.BOOLEAN ? s.nextString() : Boolean.toString(s.nextBoolean());
        } else {
          value.brand = null;
          s.nextNull();
        }
        break;
      }
      case 12: { // pageName
        if (j != 0) {
          value.pageName = s.peek() != JsonToken.BOOLEAN ? s.nextString() : Boolean.toString(s.nextBoolean());
        } else {
          value.pageName = null;
          s.nextNull();
        }
        break;
      }
      default:
        // Any property that matches none of the three indexes is skipped, so extra fields are
        // ignored.
        s.skipValue();
        break;
      }
    }
    s.endObject();
    return value;
  }
}
