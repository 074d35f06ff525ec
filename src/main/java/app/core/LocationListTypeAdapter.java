/*
 * Adapter that writes and reads one CaasperRequest.LocationList: a nested Context object plus two
 * string fields, locationId and mbox. The Context goes to the provider's adapter, while the
 * strings are handled inline. Write always emits all three names in a fixed order; read accepts
 * them in any order and skips unknown properties.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import org.qualaro.bank.tile.model.CaasperRequest;

public final class LocationListTypeAdapter extends ValueAdapter implements GeneratedAdapter {
  private final AdapterProvider gson;
  private final FieldNameWriter keyWriter;
  private final FieldSelector fieldSelector;

  public LocationListTypeAdapter(final AdapterProvider gson, final FieldSelector fieldSelector, final FieldNameWriter keyWriter) {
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
    final CaasperRequest.LocationList o = (CaasperRequest.LocationList) item;
    final AdapterProvider gson = this.gson;
    final FieldNameWriter keyWriter = this.keyWriter;
    r.beginObject();
    keyWriter.writeName(r, 25); // context
    // The adapter is chosen from the Context class together with the current value, and a null
    // context is passed straight through.
    RuntimeAdapters.adapterFor(gson, CaasperRequest.Context.class, o.context).write(r, o.context);
    keyWriter.writeName(r, 0); // locationId
    r.value(o.locationId);
    keyWriter.writeName(r, 27); // mbox
    r.value(o.mbox);
    r.endObject();
  }

  @Override
  public final Object read(final NamedItem s) {
    CaasperRequest.LocationList value = null;
    if (s.peek() == JsonToken.NULL) {
      s.skipValue();
      return value;
    }
    value = new CaasperRequest.LocationList();
    final AdapterProvider gson = this.gson;
    final FieldSelector fieldSelector = this.fieldSelector;
    s.beginObject();
    while (s.hasNext()) {
      final int i = fieldSelector.nextFieldIndex(s);
      // Whether the value is non-null is recorded before the switch consumes it.
      final int j = s.peek() != JsonToken.NULL ? 1 : 0;
      switch (i) {
      case 42: { // context
        if (j != 0) {
          value.context = (CaasperRequest.Context)gson.getAdapter(new TypeCapture<>(CaasperRequest.Context.class)).read(s);
        } else {
          value.context = null;
          s.nextNull();
        }
        break;
      }
      case 40: { // locationId
        if (j != 0) {
          // A JSON boolean is accepted and stored as its text, so true becomes "true"; any other
          // non-null token is read with nextString.
          value.locationId = s.peek() != JsonToken.BOOLEAN ? s.nextString() : Boolean.toString(s.nextBoolean());
        } else {
          value.locationId = null;
          // An explicit null is consumed with nextNull so the reader can advance.
          s.nextNull();
        }
        break;
      }
      case 28: { // mbox
        if (j != 0) {
          value.mbox = s.peek() != JsonToken.BOOLEAN ? s.nextString() : Boolean.toString(s.nextBoolean());
        } else {
          value.mbox = null;
          s.nextNull();
        }
        break;
      }
      default:
        // Properties that match no known index are skipped.
        s.skipValue();
        break;
      }
    }
    s.endObject();
    return value;
  }
}
