/*
 * Static conversions between three latitude/longitude forms named WGS-84, GCJ-02 and BD-09; each
 * method takes and returns latitude first. wgs84ToGcj02 adds an offset that depends on position,
 * built by calcOffset from the polynomial-plus-sine series in transformLat and transformLng. The
 * offset is applied only inside a fixed lat/lon box. The BD-09 methods adjust the point in polar
 * form and add a fixed shift. gcj02ToWgs84 inverts the offset by repeatedly calling wgs84ToGcj02,
 * and bd09ToWgs84 chains two conversions.
 */
package com.mivinor.pmt.common.location;

public class CoordinateConverter {
    /**
     * Returns the [lat, lng] offset in degrees. The series are evaluated relative to the origin
     * 105 E, 35 N. Each result is then converted to degrees with factors that depend on the input
     * latitude; the longitude factor also divides by cos(lat), so longitude offsets grow at higher
     * latitudes.
     */
    public static double[] calcOffset(double wgLat, double wgLon) {
        double cosLat;
        double[] geoPoint = new double[2];
        double x = wgLon - 105.0d;
        double y = wgLat - 35.0d;
        double dLat = transformLat(x, y);
        double dLng = transformLng(x, y);
        // Converts degrees to radians by hand; equals Math.toRadians up to rounding.
        double radLat = (wgLat / 180.0d) * 3.141592653589793d;
        double sinMagic = Math.sin(radLat);
        double magic = 1.0d - ((0.006693421622965943d * sinMagic) * sinMagic);
        double sqrtMagic = Math.sqrt(magic);
        cosLat = Math.cos(radLat);
        double offsetLng = (dLng * 180.0d) / (((6378245.0d / sqrtMagic) * cosLat) * 3.141592653589793d);
        double offsetLat = (dLat * 180.0d) / ((6335552.717000426d / (magic * sqrtMagic)) * 3.141592653589793d);
        geoPoint[0] = offsetLat;
        geoPoint[1] = offsetLng;
        return geoPoint;
    }

    /**
     * A low-order polynomial in x and y plus sine terms in x with periods 1/3, 1, 2, 6, 24 and 60,
     * each pair scaled by 2/3.
     */
    public static double transformLng(double x, double y) {
        double tenthX = x * 0.1d;
        return x + 300.0d + y * 2.0d + tenthX * x + tenthX * y + Math.sqrt(Math.abs(x)) * 0.1d
                + (Math.sin(6.0d * x * 3.141592653589793d) * 20.0d + Math.sin(x * 2.0d * 3.141592653589793d) * 20.0d) * 2.0d / 3.0d
                + (Math.sin(x * 3.141592653589793d) * 20.0d + Math.sin(x / 3.0d * 3.141592653589793d) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(x / 12.0d * 3.141592653589793d) * 150.0d + Math.sin(x / 30.0d * 3.141592653589793d) * 300.0d) * 2.0d / 3.0d;
    }

    /**
     * A plain rectangle test with inclusive bounds: longitude 72.004 to 137.8347 and latitude
     * 0.8293 to 55.8271 count as inside. E.g. (35, 105) is inside and (40, -74) is outside.
     */
    public static boolean isOutOfChina(double lat, double lon) {
        if (lon < 72.004d || lon > 137.8347d) {
            return true;
        }
        return lat < 0.8293d || lat > 55.8271d;
    }

    /**
     * Same structure as transformLng, with its own polynomial; the two shortest sine periods use x
     * and the four longer ones use y.
     */
    public static double transformLat(double x, double y) {
        double doubleX = x * 2.0d;
        double lat = -100.0d + doubleX + y * 3.0d + y * 0.2d * y + 0.1d * x * y + Math.sqrt(Math.abs(x)) * 0.2d
                + (Math.sin(6.0d * x * 3.141592653589793d) * 20.0d + Math.sin(doubleX * 3.141592653589793d) * 20.0d) * 2.0d / 3.0d;
        double yPi = y * 3.141592653589793d;
        return lat + (Math.sin(yPi) * 20.0d + Math.sin(y / 3.0d * 3.141592653589793d) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(y / 12.0d * 3.141592653589793d) * 160.0d + Math.sin(yPi / 30.0d) * 320.0d) * 2.0d / 3.0d;
    }

    /**
     * Outside the box the input comes back unchanged.
     */
    public static double[] wgs84ToGcj02(double wgLat, double wgLon) {
        double[] geoPoint = new double[2];
        if (isOutOfChina(wgLat, wgLon)) {
            geoPoint[0] = wgLat;
            geoPoint[1] = wgLon;
        } else {
            double[] geoOffset = calcOffset(wgLat, wgLon);
            geoPoint[0] = wgLat + geoOffset[0];
            geoPoint[1] = wgLon + geoOffset[1];
        }
        return geoPoint;
    }

    // 52.35987755982988 is 3000 * PI / 180.
    public static double[] bd09ToGcj02(double bd09Lat, double bd09Lng) {
        // Removes the fixed shift that gcj02ToBd09 adds, then reverses its radius and angle
        // adjustments with opposite signs; here the adjustments use the shifted point, while
        // gcj02ToBd09 uses its unshifted input.
        double x = bd09Lng - 0.0065d;
        double y = bd09Lat - 0.006d;
        double z = Math.sqrt((x * x) + (y * y)) - (Math.sin(y * 52.35987755982988d) * 2.0E-5d);
        double theta = Math.atan2(y, x) - (Math.cos(x * 52.35987755982988d) * 3.0E-6d);
        double gcjLat = Math.sin(theta) * z;
        double gcjLng = z * Math.cos(theta);
        return new double[]{gcjLat, gcjLng};
    }

    /**
     * Passes through GCJ-02, so the result comes from the search in gcj02ToWgs84.
     */
    public static double[] bd09ToWgs84(double bd09Lat, double bd09Lng) {
        double[] gcj = bd09ToGcj02(bd09Lat, bd09Lng);
        return gcj02ToWgs84(gcj[0], gcj[1]);
    }

    /**
     * Treats lng and lat as x and y, raises the polar radius by a sine of y and the angle by a
     * cosine of x, converts back, then adds 0.006 to lat and 0.0065 to lng.
     */
    public static double[] gcj02ToBd09(double gcjLat, double gcjLng) {
        double x = gcjLng;
        double y = gcjLat;
        double z = Math.sqrt((x * x) + (y * y)) + (Math.sin(y * 52.35987755982988d) * 2.0E-5d);
        double theta = Math.atan2(y, x) + (Math.cos(x * 52.35987755982988d) * 3.0E-6d);
        double bd09Lat = (Math.sin(theta) * z) + 0.006d;
        double bd09Lng = (z * Math.cos(theta)) + 0.0065d;
        return new double[]{bd09Lat, bd09Lng};
    }

    // Bisection search for the WGS-84 point whose GCJ-02 form matches the given point.
    public static double[] gcj02ToWgs84(double gcjLat, double gcjLng) {
        // Begins with a bracket of ±0.01 degrees around the input on each axis; the bracket only
        // ever halves, so the result always stays within 0.01 degrees of the input.
        double initDelta = 0.01d;
        double threshold = 1.0E-9d;
        double dLat = initDelta;
        double dLng = initDelta;
        double mLat = gcjLat - dLat;
        double mLng = gcjLng - dLng;
        double pLat = gcjLat + dLat;
        double pLng = gcjLng + dLng;
        for (int i = 0; i < 10000.0d; i++) {
            // Each pass converts the bracket's midpoint forward and, on each axis, moves the end
            // that overshoots. E.g. if the midpoint's GCJ-02 latitude is above the target, the
            // upper latitude end drops to the midpoint.
            double[] tmp = {(mLat + pLat) / 2.0d, (mLng + pLng) / 2.0d};
            double wgsLat = tmp[0];
            double wgsLng = tmp[1];
            double[] converted = wgs84ToGcj02(wgsLat, wgsLng);
            double tmpLat = converted[0];
            double tmpLng = converted[1];
            double diffLat = tmpLat - gcjLat;
            double diffLng = tmpLng - gcjLng;
            // Stops once both axes match the target within 1e-9 degrees.
            if (Math.abs(diffLat) < threshold && Math.abs(diffLng) < threshold) {
                return tmp;
            }
            if (diffLat > 0.0d) {
                pLat = tmp[0];
            } else {
                mLat = tmp[0];
            }
            if (diffLng > 0.0d) {
                pLng = tmp[1];
            } else {
                mLng = tmp[1];
            }
        }
        // If 10000 passes never reach the threshold, the last midpoint is returned.
        return new double[]{(mLat + pLat) / 2.0d, (mLng + pLng) / 2.0d};
    }
}
