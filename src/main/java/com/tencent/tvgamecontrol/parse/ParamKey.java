/*
 * Names the attributes the XML layout parser can resolve to a typed key, so parsing code can
 * switch on a constant instead of comparing strings. ParserCache maps the attribute strings to
 * these constants, and every string it registers is spelled exactly like the name of the constant
 * it resolves to.
 */
package com.tencent.tvgamecontrol.parse;

public enum ParamKey {
    layout_width,
    layout_height,
    layout_gravity,
    layout_weight,
    layout_margin,
    layout_marginTop,
    layout_marginBottom,
    layout_marginLeft,
    layout_marginRight,
    layout_alignParentTop,
    layout_alignParentBottom,
    layout_alignParentLeft,
    layout_alignParentRight,
    layout_above,
    layout_below,
    layout_toLeftOf,
    layout_toRightOf,
    layout_alignTop,
    layout_alignBottom,
    layout_alignLeft,
    layout_alignRight,
    layout_centerInParent,
    layout_centerHorizontal,
    layout_centerVertical,

    /**
     * The constants from here to the end of the enum are not layout_* parameters; ParserCache
     * files most of them under view attributes.
     */
    id,
    visibility,
    background,
    background_normal,
    background_press,
    gravity,
    orientation,

    padding,
    paddingLeft,
    paddingTop,
    paddingRight,
    paddingBottom,

    text,
    textSize,
    textColor,
    textStyle,

    src,
    scaleType,
    adjustViewBounds,

    minWidth,
    minHeight,
    maxWidth,
    maxHeight,

    foreground,
    foregroundGravity,

    onTouch,
    onClick,
    targetId,
    targetPosition,
    pressBackground,
    normalBackground,
    drawTouchPoint,
    platform,

    button_bg_image,
    self_adaption,

    /**
     * The run from gamePackage to controlType is looked up on the controller root element, and
     * backType is also accepted on views.
     */
    gamePackage,
    controllerPackage,
    versionCode,
    backType,
    gameMode,
    screenOrientation,
    landscapeGame,
    transformRatio,
    controlType,

    gap,
    fill_average,
    imageFolder,
    tapEmptyDisappear,

    type,
    image,
    value,
    name,
    gestureEnable,
    fill_end,

    trailradius,
    trailImage,
    wheelImage,
    radiusdp,
    wheeldp,
    isleft,

    joystickConfig,
    joystickimgDir
    ;
}
