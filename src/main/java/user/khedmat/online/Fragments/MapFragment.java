/*
 * Lets the user pick a work location on a Google Map and passes the typed address, detail,
 * description and chosen coordinates to a static IResult receiver. onCreateView inflates the
 * layout, starts the async map load and seeds address fields and lat/lng from the arguments.
 * onMapReady starts two-minute location updates, or asks for the permission and starts them in
 * onRequestPermissionsResult. The location callback places the pin and installs a camera-move
 * listener that keeps lat/lng at the map centre, and the insert button submits lat/lng as they
 * stand. getResult must be called before the insert button is tapped, because iResult is used
 * without a null check.
 */
package user.khedmat.online.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Locale;

import user.khedmat.online.Activitys.LocationActivity;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.Utils;

public class MapFragment extends Fragment implements OnMapReadyCallback,View.OnFocusChangeListener,GoogleMap.OnMarkerClickListener {
    /**
     * Input fields read only by the insert button; edtAddress and edtdetialAddress can also be
     * prefilled from the arguments.
     */
    EditText edtAddress,edtdetialAddress,edtDesc;
    Button btnInsert;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * The chosen point, written by argument parsing, the first location fix, camera moves and the
     * fab, and read by the insert button; it is 0,0 until one of these sets it.
     */
    double lat,lng;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 98;
    FloatingActionButton fabloc;
    GoogleMap mGoogleMap;
    SupportMapFragment mapFrag;
    LocationRequest mLocationRequest;
    /**
     * Stays null until the first fix arrives, so the location callback uses it as its first-fix
     * flag.
     */
    Location mLastLocation;
    /**
     * The single pin on the map; every move replaces it with remove then addMarker instead of
     * changing its position.
     */
    Marker mCurrLocationMarker;
    FusedLocationProviderClient mFusedLocationClient;
    String deviceId,detialAddress,address;
    boolean isShowHelp;
    /**
     * Set when arguments exist, so that the first fix places the pin at the argument coordinates
     * instead of the device position.
     */
    Boolean showFromBundle = false;
    TextView txtDesc,postTit,detialTit;
    String screenCode;
    Boolean isLogin;
    int min = 4000;
    int max = 10000;
    /**
     * Static, so the receiver set through getResult is shared by every instance and survives
     * recreation of the fragment.
     */
    private static IResult iResult;
    private static MapFragment instance = null;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Static, so it can be called before any MapFragment exists; the receiver is replaced on each
     * call.
     */
    public static void getResult(IResult iResult) {
        MapFragment.iResult = iResult;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container,
                false);
        initalize(view);
        if (getArguments() != null) {
            showFromBundle = true;
            // Missing keys give the text "null", and the contains("null") checks below skip such
            // values; an address holding that substring anywhere is skipped too.
            address = getArguments().getString("address","null");
            detialAddress = getArguments().getString("detial","null");
            String latTemP = getArguments().getString(Constants.SHARED_USER_LATLOC,"0.0");
            String lngTemP = getArguments().getString(Constants.SHARED_USER_LONGLOC,"0.0");

            // The text "guest" stands for no stored location and maps to 0; a missing key gives
            // "0.0", which parses to 0.0, and any other non-numeric text makes parseDouble throw
            // NumberFormatException.
            if(latTemP.contentEquals("guest"))
            {
                lat = 0;
            }
            else
            {
                // Reads the same key again instead of reusing latTemP, which gives the same
                // string.
                lat = Double.parseDouble(getArguments().getString(Constants.SHARED_USER_LATLOC,"0.0"));
            }
            if(lngTemP.contentEquals("guest"))
            {
                lng = 0;
            }
            else
            {
                lng = Double.parseDouble(getArguments().getString(Constants.SHARED_USER_LONGLOC,"0.0"));
            }
            if(!address.contains("null")){
                edtAddress.setText(address);
            }
            if(!detialAddress.contains("null")){
                edtdetialAddress.setText(detialAddress);
            }
        }
        // Remembers the latest created view for getInstance.
        instance =MapFragment.this;

                    
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults apply when the preferences were never written: "guest", "empty", not logged in,
        // and help shown.
        deviceId = s.getString(Constants.SHARED_DEVICEID, "guest");
        screenCode = s.getString(Constants.SCREEN_MAP_LOCATION, "empty");
        isLogin =s.getBoolean("isLogin",false);
        isShowHelp = s.getBoolean("isShowHelp",true);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Client used by onMapReady, onRequestPermissionsResult and onPause to start and stop
        // updates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());


        return view;
    }
    private void initalize(View view) {
        fabloc = view.findViewById(R.id.fabloc);
        // The cast requires the layout to hold a SupportMapFragment with id map; getMapAsync later
        // calls onMapReady on this fragment.
        mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        btnInsert= view.findViewById(R.id.btnInsert);
        edtAddress = view.findViewById(R.id.edtAlley);
        edtdetialAddress = view.findViewById(R.id.edtUnit);
        txtDesc= view.findViewById(R.id.txtDesc);
        edtDesc = view.findViewById(R.id.edtDesc);
        postTit= view.findViewById(R.id.postTit);
        detialTit= view.findViewById(R.id.detialTit);
        GeneralHelper.setNurmalTypeFace(btnInsert,postTit,detialTit,txtDesc,edtAddress,edtdetialAddress,edtDesc);

        // The bottom sheet is set up first, so it is hidden before the listeners that expand it
        // exist.
        initComponent(view);
        initListener(view);

    }


    private void initListener(View view) {

        // Addresses shorter than 10 characters show a toast, so "Main St 5" with 9 characters is
        // rejected and "Main St 12" with 10 goes through; the receiver then gets the current
        // lat/lng, which are 0 when no fix, argument or camera move has set them.
        btnInsert.setOnClickListener(v -> {
            String address = edtAddress.getText().toString();
            String detialAdd = edtdetialAddress.getText().toString();
            if(address.length()<10){
                Utils.showLongToast(getContext(), "لطفل آدرس انجام کار وارد کنید");
            }else {
                iResult.getLocation(address,detialAdd,edtDesc.getText().toString(),lat,lng);

            }



        });


    }

    private void initComponent(View view) {
        LinearLayout bottomSheet = view.findViewById(R.id.bottom_sheet);
        // An empty listener makes the sheet clickable, so taps on it stay on the sheet and do not
        // fall through to the map below.
        bottomSheet.setOnClickListener(v -> {

        });


        this.bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Starts hidden; a tap on the marker expands it.
        this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    }
    /**
     * Returns null until an onCreateView has run, and afterwards the last instance whose view was
     * created.
     */
    public static MapFragment getInstance() {
        return instance;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops updates while paused; onResume does not start them again, only onMapReady and a
        // granted permission result do.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);

    }


    public interface IResult {
        void getLocation(String address,String detialAddress,String desc,Double lat,Double lng);
    }
    //Map
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap=googleMap;
        // Interval and fastest interval are both 120000 ms, so fixes arrive at most once every two
        // minutes with balanced power accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(120000); // two minute interval
        mLocationRequest.setFastestInterval(120000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            // The built-in button is turned off; the fab recentres on the latest fix.
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                // Looper.myLooper is the main looper here because onMapReady runs on the main
                // thread, so the callback and its map calls run there too.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                        Looper.myLooper());
                //Show blue circle
                mGoogleMap.setMyLocationEnabled(true);
            } else {
                // Updates start only once onRequestPermissionsResult sees the grant.
                checkLocationPermission();

            }
    }
    /**
     * Reverse geocodes a point to at most one Address; it returns null when no geocoder is present
     * or the lookup throws, so callers must check for null.
     */
    public List<Address> getLocaleInfo(LatLng latLng){


        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());

        try {
            if (Geocoder.isPresent()) { //Check if the geocoder is present
               // getFromLocation is synchronous and can block on network I/O, on the calling
               // thread.
               addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

            } else {
                Utils.showLongToast(getContext(), "No geocoder available");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * The first update places the marker; each update installs new camera, marker and fab
     * listeners, so those listeners always refer to the newest fix.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // An empty result changes nothing, not even the listeners.
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);
                // Only the first fix places the pin and the camera: later ones leave the spot the user
                // moved the map to, and lat/lng with it.
                boolean firstFix = mLastLocation == null;
                // Set only after firstFix is computed, so firstFix is true for exactly one
                // callback per fragment instance.
                mLastLocation = location;
                // A marker left over from an earlier map is removed only on the first fix, because
                // the listeners below replace it themselves afterwards.
                if (mCurrLocationMarker != null && firstFix) {
                    mCurrLocationMarker.remove();
                }

                //Place current location marker

                if (firstFix && showFromBundle == true) {
                    LatLng locationFromBundle = new LatLng(lat, lng);
                    // The camera centre is 0.04 degrees of latitude south of the pin, so lat 35.70
                    // puts the camera at 35.66; lat/lng keep the argument values until the map is
                    // moved.
                    LatLng locationFromBundlecamera = new LatLng(lat-0.04, lng);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(locationFromBundle);
                    markerOptions.icon(bitmapDescriptorFromVector(getActivity(), R.drawable.ic_place_khedmatonline));
                    mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationFromBundlecamera, 16));

                } else if (firstFix) {

                    // Without arguments, the first fix becomes both the pin and the chosen point,
                    // at zoom 16.
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.icon(bitmapDescriptorFromVector(getActivity(), R.drawable.ic_place_khedmatonline));
                    mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);


                    //move map camera
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    lat = latLng.latitude;
                    lng = latLng.longitude;
                }


                // keep the marker at the camera centre while the map moves
                mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        // Each camera step rebuilds the pin at the camera target and copies it
                        // into lat/lng, so the insert button submits the map centre; the pin was
                        // created by the first fix before this listener was installed.
                        LatLng mapTarget = mGoogleMap.getCameraPosition().target;
                        LatLng latLng = new LatLng(mapTarget.latitude, mapTarget.longitude);
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        markerOptions.icon(bitmapDescriptorFromVector(getActivity(), R.drawable.ic_place_khedmatonline));
                        mCurrLocationMarker.remove();
                        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
                        lat = latLng.latitude;
                        lng = latLng.longitude;
                    }
                });
                // The sheet opens on a marker tap, and returning false still lets the map run its
                // default marker handling.
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        return false;
                    }
                });

                fabloc.setOnClickListener(v -> {
                    // Recentres on the fix captured by this callback at zoom 13, wider than the 16
                    // used on the first fix, and makes it the chosen point.
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.icon(bitmapDescriptorFromVector(getActivity(), R.drawable.ic_place_khedmatonline));
                    mCurrLocationMarker.remove();
                    mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);


                    //move map camera
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
                    lat = latLng.latitude;
                    lng = latLng.longitude;
                });

            }


        }
    };


    /**
     * Draws the fixed place drawable and then the drawable for vectorResId over it, onto an
     * ARGB_8888 bitmap sized to the first drawable, so transparency is kept.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {

        Drawable bgdrawable = ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_place_khedmatonline);
        bgdrawable.setBounds(0, 0, bgdrawable.getIntrinsicWidth(), bgdrawable.getIntrinsicHeight());

        Drawable vectorDrawable = ContextCompat.getDrawable(getActivity(), vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(bgdrawable.getIntrinsicWidth(), bgdrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bgdrawable.draw(canvas);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * Both branches make the same request with code 98, and no explanation is shown when a
     * rationale is suggested.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled; other codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start location updates
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // The permission is checked again right before the calls that require it;
                        // mGoogleMap is already set, because the request is only made from
                        // onMapReady.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                                Looper.myLooper());
                        mGoogleMap.setMyLocationEnabled(true);
                    }

                }
                else {

                    // Permission denied, Disable the functionality that depends on this permission.
                    Toast.makeText(getActivity(), "جهت دسترسی به نقشه مجوز موقعیت لازم است", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the keyboard as soon as the view loses focus.
        if (hasFocus == false) { // Hide keyboard
            Utils.hideKeyboard(v, getActivity());
        }
    }

    @Override
    public void onResume() {
        // The cast requires the host to be a LocationActivity; any other host throws
        // ClassCastException.
        super.onResume();
        ((LocationActivity) getActivity()).setActionBarTitle("انتخاب موقعیت");

    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker handling.
        return false;
    }

}
