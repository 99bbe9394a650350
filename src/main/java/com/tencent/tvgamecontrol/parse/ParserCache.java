/*
 * Holds the static lookup tables that the XML layout parser uses to turn attribute names and
 * string values into typed keys and constants, plus a per-package cache of inflated TVGameControl
 * trees. All tables are filled once in the static initializer, and the getters hand out those same
 * mutable map instances, so every caller shares them. getGameControl(Context, String, String)
 * inflates a layout the first time a package is requested, or again after its soft reference has
 * been cleared. It also records the result as the current control, which the no-argument
 * getGameControl() returns.
 */
package com.tencent.tvgamecontrol.parse;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_BEHIND;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.tencent.tvgamecontrol.widget.TVGameControl;
import com.tencent.tvgamecontrol.widget.WidgetResponse;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static members are used. HashMap.get returns null for any name that is not registered, so
 * an unknown attribute or value reaches callers as null.
 */
public class ParserCache {

    private static final String TAG = "ParserCache";
    
    // layout attributes
    private static final Map<String, ParamKey> layoutParamMap = new HashMap<>();
    
    // view attributes
    private static final Map<String, ParamKey> viewParamMap = new HashMap<>();
    
    // controller attribute in XML root
    private static final Map<String, ParamKey> controllerParamMap = new HashMap<>();

    // size unit
    private static final Map<String, Integer> sizeUnitMap = new HashMap<>();

    // scale type
    private static final Map<String, ImageView.ScaleType> scaleTypeMap = new HashMap<>();

    // screen orientation
    private static final Map<String, Integer> screenOrientationMap = new HashMap<>();
    
    // widget response type
    private static final Map<String, Integer> responseTypeMap = new HashMap<>();

    // controller type
    private static final Map<String, WidgetResponse.ControllerType> controllerTypeMap = new HashMap<>();

    // TVGameControl cache
    private static final Map<String, SoftReference<TVGameControl>> gameControlMap = new HashMap<>();

    /**
     * The last control returned by the three-argument getGameControl, whether it came from the
     * cache or was freshly inflated. This strong reference keeps that tree alive even if its soft
     * cache entry is cleared.
     */
    private static TVGameControl sGameControl = null;

    static {

        // init layoutParamMap
        layoutParamMap.put("layout_width", ParamKey.layout_width);
        // Keys are attribute names exactly as written in the XML, so looking up a name yields the
        // ParamKey constant with the same spelling.
        layoutParamMap.put("layout_height", ParamKey.layout_height);
        layoutParamMap.put("layout_gravity", ParamKey.layout_gravity);
        layoutParamMap.put("layout_weight", ParamKey.layout_weight);
        layoutParamMap.put("layout_margin", ParamKey.layout_margin);
        layoutParamMap.put("layout_marginTop", ParamKey.layout_marginTop);
        layoutParamMap.put("layout_marginBottom", ParamKey.layout_marginBottom);
        layoutParamMap.put("layout_marginLeft", ParamKey.layout_marginLeft);
        layoutParamMap.put("layout_marginRight", ParamKey.layout_marginRight);
        layoutParamMap.put("layout_alignParentTop", ParamKey.layout_alignParentTop);
        layoutParamMap.put("layout_alignParentBottom", ParamKey.layout_alignParentBottom);
        layoutParamMap.put("layout_alignParentLeft", ParamKey.layout_alignParentLeft);
        layoutParamMap.put("layout_alignParentRight", ParamKey.layout_alignParentRight);
        layoutParamMap.put("layout_above", ParamKey.layout_above);
        layoutParamMap.put("layout_below", ParamKey.layout_below);
        layoutParamMap.put("layout_toLeftOf", ParamKey.layout_toLeftOf);
        layoutParamMap.put("layout_toRightOf", ParamKey.layout_toRightOf);
        layoutParamMap.put("layout_alignTop", ParamKey.layout_alignTop);
        layoutParamMap.put("layout_alignBottom", ParamKey.layout_alignBottom);
        layoutParamMap.put("layout_alignLeft", ParamKey.layout_alignLeft);
        layoutParamMap.put("layout_alignRight", ParamKey.layout_alignRight);
        layoutParamMap.put("layout_centerInParent", ParamKey.layout_centerInParent);
        layoutParamMap.put("layout_centerHorizontal", ParamKey.layout_centerHorizontal);
        layoutParamMap.put("layout_centerVertical", ParamKey.layout_centerVertical);


        
        // init view params map
        viewParamMap.put("id", ParamKey.id);
        // These are per-view properties, kept apart from the layout_* names above; a name may sit
        // here and in controllerParamMap at once, as backType and name do.
        viewParamMap.put("visibility", ParamKey.visibility);
        viewParamMap.put("background", ParamKey.background);
        viewParamMap.put("gravity", ParamKey.gravity);

        // padding
        viewParamMap.put("paddingLeft", ParamKey.paddingLeft);
        viewParamMap.put("paddingTop", ParamKey.paddingTop);
        viewParamMap.put("paddingRight", ParamKey.paddingRight);
        viewParamMap.put("paddingBottom", ParamKey.paddingBottom);
        
        // text
        viewParamMap.put("text", ParamKey.text);
        viewParamMap.put("textSize", ParamKey.textSize);
        viewParamMap.put("textColor", ParamKey.textColor);
        viewParamMap.put("textStyle", ParamKey.textStyle);
        
        // image
        viewParamMap.put("src", ParamKey.src);
        viewParamMap.put("scaleType", ParamKey.scaleType);
        viewParamMap.put("adjustViewBounds", ParamKey.adjustViewBounds);
        
        // LinearLayout
        viewParamMap.put("orientation", ParamKey.orientation);

        // minimum and maximum size
        viewParamMap.put("minWidth", ParamKey.minWidth);
        viewParamMap.put("minHeight", ParamKey.minHeight);
        viewParamMap.put("maxWidth", ParamKey.maxWidth);
        viewParamMap.put("maxHeight", ParamKey.maxHeight);

        // foreground
        viewParamMap.put("foreground", ParamKey.foreground);
        viewParamMap.put("foregroundGravity", ParamKey.foregroundGravity);

        // other specified
        viewParamMap.put("backType", ParamKey.backType);
        viewParamMap.put("onTouch", ParamKey.onTouch);
        viewParamMap.put("onClick", ParamKey.onClick);
        viewParamMap.put("targetId", ParamKey.targetId);
        viewParamMap.put("targetPosition", ParamKey.targetPosition);
        viewParamMap.put("normalBackground", ParamKey.normalBackground);
        viewParamMap.put("pressBackground", ParamKey.pressBackground);
        viewParamMap.put("drawTouchPoint", ParamKey.drawTouchPoint);
        viewParamMap.put("platform", ParamKey.platform);
        viewParamMap.put("trailImage", ParamKey.trailImage);
        viewParamMap.put("wheelImage", ParamKey.wheelImage);
        viewParamMap.put("radiusdp", ParamKey.radiusdp);
        viewParamMap.put("wheeldp", ParamKey.wheeldp);
        viewParamMap.put("isleft", ParamKey.isleft);

        viewParamMap.put("button_bg_image", ParamKey.button_bg_image);
        viewParamMap.put("self_adaption", ParamKey.self_adaption);
        viewParamMap.put("joystickConfig", ParamKey.joystickConfig);
        viewParamMap.put("joystickimgDir", ParamKey.joystickimgDir);
        viewParamMap.put("gap", ParamKey.gap);
        viewParamMap.put("fill_average", ParamKey.fill_average);
        viewParamMap.put("imageFolder", ParamKey.imageFolder);
        viewParamMap.put("tapEmptyDisappear", ParamKey.tapEmptyDisappear);
        // text is registered a second time; HashMap.put replaces the entry with the same constant,
        // so the map is unchanged.
        viewParamMap.put("text", ParamKey.text);
        viewParamMap.put("type", ParamKey.type);
        viewParamMap.put("image", ParamKey.image);
        viewParamMap.put("value", ParamKey.value);
        viewParamMap.put("name", ParamKey.name);
        viewParamMap.put("gestureEnable", ParamKey.gestureEnable);
        viewParamMap.put("fill_end", ParamKey.fill_end);

        controllerParamMap.put("gamePackage", ParamKey.gamePackage);
        controllerParamMap.put("controllerPackage", ParamKey.controllerPackage);
        controllerParamMap.put("versionCode", ParamKey.versionCode);
        controllerParamMap.put("backType", ParamKey.backType);
        controllerParamMap.put("gameMode", ParamKey.gameMode);
        controllerParamMap.put("screenOrientation", ParamKey.screenOrientation);
        controllerParamMap.put("landscapeGame", ParamKey.landscapeGame);
        controllerParamMap.put("transformRatio", ParamKey.transformRatio);
        controllerParamMap.put("controlType", ParamKey.controlType);

        // Because name is also in viewParamMap, the string resolves to ParamKey.name both on the
        // root element and on a view.
        controllerParamMap.put("name", ParamKey.name);

        // init SizeUnit
        // px, dip(dp), sp, pt, in, mm
        sizeUnitMap.put("px", 0);
        // dip and dp are aliases that share code 1. The codes follow the order of the unit list
        // above, from px at 0 to mm at 5, so a dp suffix looks up as 1.
        sizeUnitMap.put("dip", 1);
        sizeUnitMap.put("dp", 1);
        sizeUnitMap.put("sp", 2);
        sizeUnitMap.put("pt", 3);
        sizeUnitMap.put("in", 4);
        sizeUnitMap.put("mm", 5);

        // init scaleType
        scaleTypeMap.put("center", ImageView.ScaleType.CENTER);
        // Keys are the camel-case scaleType spellings used in layout XML, not the enum constant
        // names, so centerCrop resolves while CENTER_CROP returns null.
        scaleTypeMap.put("centerCrop", ImageView.ScaleType.CENTER_CROP);
        scaleTypeMap.put("centerInside", ImageView.ScaleType.CENTER_INSIDE);
        scaleTypeMap.put("fitCenter", ImageView.ScaleType.FIT_CENTER);
        scaleTypeMap.put("fitEnd", ImageView.ScaleType.FIT_END);
        scaleTypeMap.put("fitStart", ImageView.ScaleType.FIT_START);
        scaleTypeMap.put("fitXY", ImageView.ScaleType.FIT_XY);
        scaleTypeMap.put("matrix", ImageView.ScaleType.MATRIX);

        // init screenOrientation
        screenOrientationMap.put("unspecified", SCREEN_ORIENTATION_UNSPECIFIED);
        // Values are ActivityInfo SCREEN_ORIENTATION_* constants, so a looked-up value can be
        // passed directly to Activity.setRequestedOrientation.
        screenOrientationMap.put("landscape", SCREEN_ORIENTATION_LANDSCAPE);
        screenOrientationMap.put("portrait", SCREEN_ORIENTATION_PORTRAIT);
        screenOrientationMap.put("user", SCREEN_ORIENTATION_USER);
        screenOrientationMap.put("behind", SCREEN_ORIENTATION_BEHIND);
        screenOrientationMap.put("sensor", SCREEN_ORIENTATION_SENSOR);
        screenOrientationMap.put("nosensor", SCREEN_ORIENTATION_NOSENSOR);
        screenOrientationMap.put("sensorLandscape", SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        screenOrientationMap.put("sensorPortrait", SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        screenOrientationMap.put("reverseLandscape", SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        screenOrientationMap.put("reversePortrait", SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        screenOrientationMap.put("fullSensor", SCREEN_ORIENTATION_FULL_SENSOR);

        // init responseType
        responseTypeMap.put("send", 0);
        // Response types are plain int codes from 0 to 6 with no named constants, so any code that
        // reads them must compare against these same numbers.
        responseTypeMap.put("back", 1);
        responseTypeMap.put("switch", 2);
        responseTypeMap.put("menu", 3);
        responseTypeMap.put("pause", 4);
        responseTypeMap.put("gameProcess", 5);
        // send is put again with the same code 0, which leaves the map unchanged.
        responseTypeMap.put("send", 0);
        responseTypeMap.put("none", 6);

        // init controller type
        controllerTypeMap.put("touch_control", WidgetResponse.ControllerType.TouchControl);
        // Only these three strings resolve to a ControllerType; any other value looks up as null.
        controllerTypeMap.put("mouse_control", WidgetResponse.ControllerType.MouseControl);
        controllerTypeMap.put("global_gesture", WidgetResponse.ControllerType.GlobalGesture);

    }

    /**
     * Returns the live map rather than a copy, as every table getter here does, so a put or remove
     * by any caller changes lookups for all callers.
     */
    public static Map<String, ParamKey> getLayoutParamMap() {
        return layoutParamMap;
    }

    public static Map<String, ParamKey> getViewParamMap() {
        return viewParamMap;
    }

    public static Map<String, ParamKey> getControllerParamMap() {
        return controllerParamMap;
    }

    public static Map<String, Integer> getSizeUnitMap() {
        return sizeUnitMap;
    }

    public static Map<String, ImageView.ScaleType> getScaleTypeMap() {
        return scaleTypeMap;
    }

    public static Map<String, Integer> getScreenOrientationMap() {
        return screenOrientationMap;
    }

    public static Map<String, Integer> getResponseTypeMap() {
        return responseTypeMap;
    }

    public static Map<String, WidgetResponse.ControllerType> getControllerTypeMap() {
        return controllerTypeMap;
    }

    /**
     * The layout at path is inflated only when no cached tree for packageName is reachable. The
     * cache is keyed by package alone, so a later call with the same package and a different path
     * returns the earlier tree. Example: the first call for package A inflates and caches a tree,
     * and a second call returns that same instance unless the garbage collector has cleared the
     * soft reference, in which case the XML is inflated again.
     */
    public static TVGameControl getGameControl(Context context, String path, String packageName) {
        Log.i(TAG, "Get TVGameControl: " + packageName);

        TVGameControl tvGameControl = null;

        SoftReference<TVGameControl> tvReference = gameControlMap.get(packageName);
        // The assignment inside the condition reads the referent once into tvGameControl, so a
        // reference cleared after this check cannot turn the cached path into a null result.
        if (tvReference == null || ((tvGameControl = tvReference.get()) == null)) {
            Log.i(TAG, "SoftReference is null, need inflater xml to generate TVGameControl!");
            LayoutInflater inflater = new LayoutInflater(context);
            // If the inflated root is not a TVGameControl, this cast throws ClassCastException.
            tvGameControl = (TVGameControl) inflater.inflate(path, null);

            // The SoftReference lets the garbage collector reclaim a cached tree when memory is
            // low; this put also overwrites any cleared reference for the same package.
            gameControlMap.put(packageName, new SoftReference<TVGameControl>(tvGameControl));
        }

        // This is set on both the cached and the freshly inflated path, so the no-argument getter
        // reflects the most recent request.
        sGameControl = tvGameControl;

        return tvGameControl;
    }

    /**
     * Returns null before the first call to the three-argument overload.
     */
    public static TVGameControl getGameControl() {
        return sGameControl;
    }

    /**
     * Drops only the cache entry, so the next request for this package re-inflates; sGameControl
     * still points at that package's tree if it was the last one returned.
     */
    public static void removeGameControl(String packageName) {
        gameControlMap.remove(packageName);
    }

    /**
     * Empties the whole per-package cache so every package is inflated again on its next request;
     * sGameControl is left as it is.
     */
    public static void removeAll() {
        gameControlMap.clear();
    }
}
