/*
 * Adapter that writes and reads CaasperRequest.Data, which holds a list of LocationList entries, a
 * Params object and a Wmi object. Writing emits locationList under a guard, then params and wmi,
 * each through the runtime adapter for its type. Reading walks the properties in whatever order
 * they arrive, hands each recognised one to the provider's adapter for its type and skips the
 * rest. LocationListTypeToken carries the generic list type in both directions.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import java.util.List;

import org.qualaro.bank.tile.model.CaasperRequest;

public final class DataTypeAdapter extends ValueAdapter implements GeneratedAdapter {
  private final AdapterProvider gson;
  private final FieldNameWriter keyWriter;
  private final FieldSelector fieldSelector;

  public DataTypeAdapter(final AdapterProvider gson, final FieldSelector fieldSelector, final FieldNameWriter keyWriter) {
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
    final CaasperRequest.Data o = (CaasperRequest.Data) item;
    final AdapterProvider gson = this.gson;
    final FieldNameWriter keyWriter = this.keyWriter;
    r.beginObject();
    {
      final List<CaasperRequest.LocationList> locationList = o.locationList;
      if (o != locationList) {
        keyWriter.writeName(r, 38); // locationList
        // A fresh LocationListTypeToken lets the provider resolve an adapter for
        // List<LocationList> rather than for a bare List.
        RuntimeAdapters.adapterFor(gson, new LocationListTypeToken(), locationList).write(r, locationList);
      }
    }
    keyWriter.writeName(r, 40); // params
    // params and wmi are written without a guard, so their names appear in the output even when
    // their values are null.
    RuntimeAdapters.adapterFor(gson, CaasperRequest.Params.class, o.params).write(r, o.params);
    keyWriter.writeName(r, 15); // wmi
    RuntimeAdapters.adapterFor(gson, CaasperRequest.Wmi.class, o.wmi).write(r, o.wmi);
    r.endObject();
  }

  @Override
  public final Object read(final NamedItem s) {
    CaasperRequest.Data value = null;
    // A JSON null in place of the object is consumed and yields a null result.
    if (s.peek() == JsonToken.NULL) {
      s.skipValue();
      return value;
    }
    value = new CaasperRequest.Data();
    final AdapterProvider gson = this.gson;
    final FieldSelector fieldSelector = this.fieldSelector;
    s.beginObject();
    while (s.hasNext()) {
      final int i = fieldSelector.nextFieldIndex(s);
      // Whether the value is non-null is recorded before any case consumes it.
      final int j = s.peek() != JsonToken.NULL ? 1 : 0;
      switch (i) {
      case 18: { // params
        if (j != 0) {
          value.params = (CaasperRequest.Params)gson.getAdapter(new TypeCapture<>(CaasperRequest.Params.class)).read(s);
        } else {
          value.params = null;
          s.nextNull();
        }
        break;
      }
      case 32: { // locationList
        if (j != 0) {
          // The cast is unchecked; the element type of the list comes only from the token's
          // resolved adapter.
          value.locationList = (List<CaasperRequest.LocationList>)gson.getAdapter(new LocationListTypeToken()).read(s);
        } else {
          value.locationList = null;
          s.nextNull();
        }
        break;
      }
      case 44: { // wmi
        if (j != 0) {
          value.wmi = (CaasperRequest.Wmi)gson.getAdapter(new TypeCapture<>(CaasperRequest.Wmi.class)).read(s);
        } else {
          value.wmi = null;
          s.nextNull();
        }
        break;
      }
      default:
        // Unrecognised properties are skipped, so extra fields in the input do not stop parsing.
        s.skipValue();
        break;
      }
    }
    s.endObject();
    return value;
  }
}
