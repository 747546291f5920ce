package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * Answer of the geocoding service (GET /json?address= or ?latlng=): a status ("OK" when found) and
 * the matching places, each split into its address components.
 */
public class GeocodeEntity {

    public String status;
    public List<Results> results;

    public static class Results {
        public List<AddressComponents> address_components;
    }

    public static class AddressComponents {
        public String long_name;
        public String short_name;
        public List<String> types;
    }
}
