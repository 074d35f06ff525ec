/*
 * Adapter that writes and reads a CaasperResponseData object with a single data field. In both
 * directions the nested CaasperResponse.Data value is handed to an adapter for that type obtained
 * from the provider, so this class only handles the enclosing object and its one property name.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class CaasperResponseTypeAdapter extends ValueAdapter implements GeneratedAdapter {
  private final AdapterProvider gson;
  private final FieldNameWriter keyWriter;
  private final FieldSelector fieldSelector;

  public CaasperResponseTypeAdapter(final AdapterProvider gson, final FieldSelector fieldSelector, final FieldNameWriter keyWriter) {
    this.gson = gson;
    this.fieldSelector = fieldSelector;
    this.keyWriter = keyWriter;
  }

  @Override
  public final void write(final TextSink r, final Object item) {
    // A null item is written as a JSON null, not as an empty object.
    if (item == null) {
      r.writeNull();
      return;
    }
    final CaasperResponse.CaasperResponseData o = (CaasperResponse.CaasperResponseData) item;
    final AdapterProvider gson = this.gson;
    final FieldNameWriter keyWriter = this.keyWriter;
    r.beginObject();
    keyWriter.writeName(r, 22); // data
    // The adapter is chosen from the declared Data type together with the current value, and
    // o.data is passed on even when it is null.
    RuntimeAdapters.adapterFor(gson, CaasperResponse.Data.class, o.data).write(r, o.data);
    r.endObject();
  }

  @Override
  public final Object read(final NamedItem s) {
    CaasperResponse.CaasperResponseData value = null;
    // A JSON null where the object should be is consumed and yields a null result, not an empty
    // instance.
    if (s.peek() == JsonToken.NULL) {
      s.skipValue();
      return value;
    }
    value = new CaasperResponse.CaasperResponseData();
    final AdapterProvider gson = this.gson;
    final FieldSelector fieldSelector = this.fieldSelector;
    s.beginObject();
    while (s.hasNext()) {
      // The selector maps the next property name to an int index. Only the data index is handled,
      // and every other index falls through to default and is skipped.
      final int i = fieldSelector.nextFieldIndex(s);
      // Whether the value is non-null is recorded before the switch consumes it.
      final int j = s.peek() != JsonToken.NULL ? 1 : 0;
      switch (i) {
      case 37: { // data
        if (j != 0) {
          value.data = (CaasperResponse.Data)gson.getAdapter(new TypeCapture<>(CaasperResponse.Data.class)).read(s);
        } else {
          value.data = null;
          // An explicit null must still be consumed so the reader moves on to the next property
          // name.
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
