/*
 * Converts geocoder output into the form the provider guide searches by. getUfSigla normalizes a
 * state name: it strips accents, lower-cases it and drops a "state of" or "estado de/do/da"
 * prefix. It then looks the result up in a fixed table of the 27 federative units, or takes any
 * two-letter result as an abbreviation already. createListAddress folds the typed components of a
 * geocoding result into a single pt-BR Address and returns it in a one-element list.
 */
package br.com.drametec.app.hml.helper;

import android.location.Address;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import br.com.drametec.app.hml.entity.GeocodeEntity;

/**
 * Turns what the geocoders return into what the provider guide searches by: the state's
 * abbreviation and an Address.
 */
public class MyLocationBusiness {

    /**
     * Keys are accent-free lower-case names, the same form getUfSigla reduces its input to before
     * the lookup.
     */
    private static final Map<String, String> UFS = new HashMap<>();

    static {
        String[][] estados = {
                {"acre", "AC"}, {"alagoas", "AL"}, {"amapa", "AP"}, {"amazonas", "AM"}, {"bahia", "BA"},
                {"ceara", "CE"}, {"distrito federal", "DF"}, {"espirito santo", "ES"}, {"goias", "GO"},
                {"maranhao", "MA"}, {"mato grosso", "MT"}, {"mato grosso do sul", "MS"}, {"minas gerais", "MG"},
                {"para", "PA"}, {"paraiba", "PB"}, {"parana", "PR"}, {"pernambuco", "PE"}, {"piaui", "PI"},
                {"rio de janeiro", "RJ"}, {"rio grande do norte", "RN"}, {"rio grande do sul", "RS"},
                {"rondonia", "RO"}, {"roraima", "RR"}, {"santa catarina", "SC"}, {"sao paulo", "SP"},
                {"sergipe", "SE"}, {"tocantins", "TO"}
        };
        for (String[] estado : estados) {
            UFS.put(estado[0], estado[1]);
        }
    }

    /**
     * Abbreviation of a Brazilian state from its name as a geocoder writes it ("São Paulo",
     * "State of São Paulo", "Estado do Paraná") or from the abbreviation itself; "" when unknown.
     */
    public static String getUfSigla(String estado) {
        if (estado == null)
            return "";
        // NFD splits accented letters into base letters plus combining marks, and \p{M} removes
        // the marks. For example, "Estado do Paraná" becomes "estado do parana", the prefix is
        // dropped, and "parana" maps to "PR".
        String nome = Normalizer.normalize(estado, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim()
                .replaceFirst("^(state of|estado d[eoa]) ", "");
        // Any two-letter result is upper-cased and returned without checking it against the table,
        // so "sp" gives "SP".
        if (nome.length() == 2)
            return nome.toUpperCase(Locale.ROOT);
        // Unknown names give "" rather than null.
        String uf = UFS.get(nome);
        return uf != null ? uf : "";
    }

    /**
     * One Address made of the components of a geocoding result.
     */
    public static List<Address> createListAddress(List<GeocodeEntity.AddressComponents> componentes) {
        Address address = new Address(new Locale("pt", "BR"));
        if (componentes != null) {
            for (GeocodeEntity.AddressComponents componente : componentes) {
                // Components without types are skipped.
                if (componente.types == null)
                    continue;
                // The first matching branch wins for each component, so a component typed both
                // locality and sublocality sets only the locality. A later component that lands in
                // the same field overwrites an earlier one, as with administrative_area_level_2
                // and locality.
                if (componente.types.contains("administrative_area_level_1")) {
                    address.setAdminArea(componente.long_name);
                } else if (componente.types.contains("administrative_area_level_2") || componente.types.contains("locality")) {
                    address.setLocality(componente.long_name);
                } else if (componente.types.contains("sublocality") || componente.types.contains("sublocality_level_1")) {
                    address.setSubLocality(componente.long_name);
                } else if (componente.types.contains("route")) {
                    address.setThoroughfare(componente.long_name);
                } else if (componente.types.contains("street_number")) {
                    address.setSubThoroughfare(componente.long_name);
                } else if (componente.types.contains("postal_code")) {
                    address.setPostalCode(componente.long_name);
                } else if (componente.types.contains("country")) {
                    // The country component fills both fields, e.g. long_name "Brasil" and
                    // short_name "BR".
                    address.setCountryName(componente.long_name);
                    address.setCountryCode(componente.short_name);
                }
            }
        }
        // The list always holds one element. For null or empty components, that Address carries
        // only its locale.
        List<Address> lista = new ArrayList<>();
        lista.add(address);
        return lista;
    }
}
