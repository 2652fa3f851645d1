// Stand-in for the app's backend, for tests and the start only: provinces, cities and districts.
package stub.server;

import java.util.ArrayList;
import java.util.List;

/** stubdata/regions.json: {"dataList": [Province]}, the shape the app's LocationListResult reads. */
final class Regions {
    static final class Province {
        String provinceCode;
        String provinceName;
        List<City> cityList = new ArrayList<>();
    }

    static final class City {
        String cityCode;
        String cityName;
        String cityNameAbbr;
        String latitude;
        String longitude;
        List<District> districtList = new ArrayList<>();
    }

    static final class District {
        String districtCode;
        String districtName;
        String latitude;
        String longitude;
    }

    /** A city with its province and, if any, one of its districts. */
    static final class Place {
        final Province province;
        final City city;
        final District district;

        Place(Province province, City city, District district) {
            this.province = province;
            this.city = city;
            this.district = district;
        }
    }

    private static final class Data {
        List<Province> dataList = new ArrayList<>();
    }

    final List<Province> provinces;

    Regions(StubState state) {
        provinces = StubServer.GSON.fromJson(state.data("regions"), Data.class).dataList;
    }

    /** The city by its full name (cityName) or short name (cityNameAbbr), else null. */
    Place city(String name) {
        String n = name == null ? "" : name.trim();
        for (Province p : provinces) {
            for (City c : p.cityList) {
                if (!n.isEmpty() && (n.equals(c.cityName) || n.equals(c.cityNameAbbr))) {
                    return new Place(p, c, null);
                }
            }
        }
        return null;
    }

    /** The city nearest to the point, and its nearest district (its first one if none has a position). */
    Place nearest(double lat, double lng) {
        Place best = null;
        double bestKm = Double.MAX_VALUE;
        for (Province p : provinces) {
            for (City c : p.cityList) {
                double km = km(lat, lng, c.latitude, c.longitude);
                if (km < bestKm) {
                    bestKm = km;
                    best = new Place(p, c, null);
                }
            }
        }
        if (best == null || best.city.districtList.isEmpty()) {
            return best;
        }
        District near = best.city.districtList.get(0);
        double nearKm = Double.MAX_VALUE;
        for (District d : best.city.districtList) {
            double km = km(lat, lng, d.latitude, d.longitude);
            if (km < nearKm) {
                nearKm = km;
                near = d;
            }
        }
        return new Place(best.province, best.city, near);
    }

    /** Great-circle distance in km; MAX_VALUE when the second point has no valid position. */
    private static double km(double lat, double lng, String lat2s, String lng2s) {
        double lat2;
        double lng2;
        try {
            lat2 = Double.parseDouble(lat2s);
            lng2 = Double.parseDouble(lng2s);
        } catch (RuntimeException noPosition) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
