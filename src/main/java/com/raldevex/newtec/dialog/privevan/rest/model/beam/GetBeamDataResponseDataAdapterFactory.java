/*
 * Gson factory that reads a beam-data object twice. First the whole JSON value is read into a tree
 * and turned into an object by the next adapter in line. Then, for ResponseData results, the
 * tree's keys are scanned, and each key with a carrier prefix becomes a BeamCarrier or
 * PointingCarrier appended to the matching list. Its numeric suffix becomes the carrier id.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.beam;

import com.raldevex.newtec.dialog.privevan.model.BeamCarrier;
import com.raldevex.newtec.dialog.privevan.model.PointingCarrier;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class GetBeamDataResponseDataAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate does the reflective field mapping
        // without recursing back here.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
        final TypeAdapter<BeamCarrier> beamCarrierAdapter = gson.getAdapter(BeamCarrier.class);
        final TypeAdapter<PointingCarrier> pointingCarrierAdapter = gson.getAdapter(PointingCarrier.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter writer, T value) {
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                // Reading into a tree first lets the same JSON be used both by the delegate and by
                // the key scan below.
                JsonElement json = jsonElementAdapter.read(reader);
                T result = delegate.fromJsonTree(json);
                // A JSON null gives a null result, which fails this check and is returned as is.
                if (result instanceof GetBeamDataResponse.ResponseData) {
                    GetBeamDataResponse.ResponseData data = (GetBeamDataResponse.ResponseData) result;
                    // JsonObject keeps insertion order, so carriers are appended in the order
                    // their keys appear in the JSON.
                    Iterator<Map.Entry<String, JsonElement>> it = json.getAsJsonObject().entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, JsonElement> element = it.next();
                        String key = element.getKey();
                        JsonElement rawCarrier = element.getValue();
                        int carrierId = -1;
                        if (key.startsWith(GetBeamDataResponse.ResponseData.INITIAL_CARRIER_PREFIX)) {
                            try {
                                // "InitialCarrier" is 14 characters, so "InitialCarrier12" yields
                                // the substring "12" and id 12.
                                carrierId = Integer.parseInt(key.substring(GetBeamDataResponse.ResponseData.INITIAL_CARRIER_PREFIX.length()));
                            } catch (NumberFormatException e) {
                                // id stays -1 when the key suffix is not a number
                            }
                            BeamCarrier carrier = beamCarrierAdapter.fromJsonTree(rawCarrier);
                            carrier.setCarrierId(carrierId);
                            data.getInitialCarriers().add(carrier);
                        } else if (key.startsWith(GetBeamDataResponse.ResponseData.POINTING_CARRIER_PREFIX)) {
                            try {
                                carrierId = Integer.parseInt(key.substring(GetBeamDataResponse.ResponseData.POINTING_CARRIER_PREFIX.length()));
                            } catch (NumberFormatException e) {
                                // id stays -1 when the key suffix is not a number
                            }
                            PointingCarrier pointingCarrier = pointingCarrierAdapter.fromJsonTree(rawCarrier);
                            // A pointing carrier's id is stored on its nested carrier, not on the
                            // PointingCarrier itself.
                            pointingCarrier.getCarrier().setCarrierId(carrierId);
                            data.getPointingCarriers().add(pointingCarrier);
                        }
                    }
                }
                return result;
            }
        };
    }
}
