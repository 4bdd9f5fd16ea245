/*
 * Installs a Geocoder shadow, Places, that answers from three fixed places, plus locate, which
 * feeds a GPS fix through Robolectric's LocationManager shadow; MapTabTest shares both. The tests
 * check that MapActivity centres on a fix and names its address. They also check that a name
 * search lists matching places in a popup, that a picked row moves the position and, on OK, is
 * returned as the activity's result, and that empty and unknown searches are refused with toasts.
 * A last test checks that GetAddress reports a fix together with the address fields of the nearest
 * place.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.obrilin.quhecha.activity.MapActivity;
import com.obrilin.quhecha.gps.GetAddress;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = MapTest.Places.class)
public class MapTest extends AppTest {

    /** The device's geocoder in these tests: it knows three places of Hangzhou. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * The order is kept by getFromLocationName, so a search for "西湖" lists the cultural square
         * first and the scenic area second.
         */
        static final List<Address> KNOWN = List.of(
                place("西湖区", "文三路", "90号", "文三路90号", 30.2790, 120.1420),
                place("下城区", "中山北路", "100号", "西湖文化广场", 30.2770, 120.1650),
                place("西湖区", "北山街", "1号", "西湖风景区", 30.2590, 120.1480));

        static Address place(String district, String street, String number, String name, double lat, double lng) {
            // The fields come back in the tests as admin area to province, locality to city,
            // sub-locality to district or county, thoroughfare to street and sub-thoroughfare to
            // street number.
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            address.setSubLocality(district);
            address.setThoroughfare(street);
            address.setSubThoroughfare(number);
            address.setFeatureName(name);
            address.setLatitude(lat);
            address.setLongitude(lng);
            return address;
        }

        /** The nearest places first. */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Distance is taken straight on degree values, not on the ground, which is enough to
            // order places this close; a fix exactly on a known place puts it first at distance 0.
            return KNOWN.stream().sorted(Comparator.comparingDouble((Address a) ->
                    Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng))).limit(max).toList();
        }

        /** The places whose city and name hold the name asked for. */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // District and street are not part of the matched text: "西湖" finds the two places
            // whose name holds it but not the first place, though its district does, and 灵隐寺 finds
            // none.
            return KNOWN.stream().filter(a -> (a.getLocality() + a.getFeatureName()).contains(name)).limit(max).toList();
        }
    }

    /** The GPS reports a fix at this point. */
    static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Accuracy and the current time complete the fix; simulateLocation hands it to registered
        // listeners and keeps it as the last known location.
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickPlaceFoundBySearch() {
        MapActivity map = Robolectric.setupActivity(MapActivity.class);
        locate(30.2790, 120.1420);
        // The position text joins province, city, district, street and number of the nearest
        // place, here the first known place at distance 0.
        waitFor(() -> "浙江省杭州市西湖区文三路90号".equals(text(map, R.id.tv_position)));
        MapStatus status = ((MapView) map.findViewById(R.id.map_view)).getMap().getMapStatus();
        assertEquals(30.2790, status.target.latitude, 1e-9);
        assertEquals(120.1420, status.target.longitude, 1e-9);

        // the search field has the focus, as after typing (Robolectric reports the activity's focus as set here)
        shadowOf(map).setCurrentFocus(map.findViewById(R.id.et_search));
        type(map, R.id.et_search, "西湖");
        click(map, R.id.iv_search);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_address_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_describe);
        assertEquals("杭州市西湖风景区", row.getText().toString());

        list.performItemClick(null, 1, 1);
        waitFor(() -> "浙江省杭州市西湖区北山街1号".equals(text(map, R.id.tv_position)));
        click(map, R.id.btn_ok);
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Coordinates come back as string extras and are parsed here with a 1e-5 tolerance.
        assertEquals(30.2590, Double.parseDouble(result.getStringExtra("latitude")), 1e-5);
        assertEquals(120.1480, Double.parseDouble(result.getStringExtra("longitude")), 1e-5);
        assertEquals("浙江省", result.getStringExtra("province"));
        assertEquals("杭州市", result.getStringExtra("city"));
        assertEquals("西湖区", result.getStringExtra("county"));
        assertEquals("北山街", result.getStringExtra("sites"));
        assertEquals("1号", result.getStringExtra("streetNumber"));
        assertTrue(map.isFinishing());
    }

    @Test
    public void searchRefusals() {
        MapActivity map = Robolectric.setupActivity(MapActivity.class);
        click(map, R.id.iv_search);
        // An empty field is refused with the search_content prompt; a name Places cannot match
        // gets not_inquire_address.
        waitForToast(map.getString(R.string.search_content));
        type(map, R.id.et_search, "灵隐寺");
        click(map, R.id.iv_search);
        waitForToast(map.getString(R.string.not_inquire_address));
    }

    @Test
    public void getAddressReportsFixWithAddress() {
        AtomicReference<BDLocation> reported = new AtomicReference<>();
        // The callback is set before the fix is fed, so the report triggered by that fix is the
        // one awaited below.
        new GetAddress(RuntimeEnvironment.getApplication()).setLocation(reported::set);
        // This point is exactly the second known place, so its address fields are the ones
        // expected below.
        locate(30.2770, 120.1650);
        waitFor(() -> reported.get() != null);
        BDLocation location = reported.get();
        assertEquals(30.2770, location.getLatitude(), 1e-9);
        assertEquals(120.1650, location.getLongitude(), 1e-9);
        assertEquals("浙江省", location.getProvince());
        assertEquals("杭州市", location.getCity());
        assertEquals("下城区", location.getDistrict());
        assertEquals("中山北路", location.getStreet());
        assertEquals("100号", location.getStreetNumber());
    }
}
