/*
 * Keeps one shared processor for the running game's TV controllers and turns text protocol
 * messages into changes on their views. setGameControl stores the context, handler and controller
 * list and reloads the action file; the controller list stays null until then and again after
 * clearGameControl, yet the popup branch and getController iterate it.
 * processTTransmissionProtocol decodes the command name, then either forwards a popup request to
 * the handler or edits views under a controller's root directly. processSetItem fills a container
 * with item views cloned from templates and records them per controller name, so the next fill
 * removes the earlier ones first.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.ui.GameControlActivity;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.BaseProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.ItemTextProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.LocalActionProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.PopupViewProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.SetItemContentProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.SetItemGroupProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.SetItemStateProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.SetItemVisibleProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.SyncStateProtocol;
import com.tencent.tvgamecontrol.widget.TVController;
import com.tencent.tvgamecontrol.widget.TVGameControl;
import com.tencent.tvgamecontrol.widget.TVItem;
import com.tencent.tvgamecontrol.widget.TVLinearLayout;
import com.tencent.tvgamecontrol.widget.TVRelativeLayout;
import com.tencent.tvgamecontrol.widget.TVRelativeLayoutTemplate;
import com.tencent.tvgamecontrol.widget.TVState;
import com.tencent.tvgamecontrol.widget.TVStateList;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 游戏TV控制
 */
public class GameControllerProcessor {

    private static final String TAG = GameControllerProcessor.class.getSimpleName();

    /**
     * Set by setGameControl and set back to null by clearGameControl; the controller list below is
     * taken from it.
     */
    private TVGameControl gameControl = null;
    /**
     * Searched by name in list order; the popup branch sends a position in this list to the
     * handler, so the order is part of that message.
     */
    private List<TVController> controllers = null;
    // 存放控件ID和视图的键值对表
    private Hashtable<Integer, View> nameIDMap = new Hashtable<Integer, View>();
    /**
     * Besides the getter, processSetItem reads resources through this context for item
     * backgrounds; clearGameControl sets it to null.
     */
    private Context gameControlContext = null;

    /**
     * Receives the popup messages; clearGameControl leaves it set.
     */
    private Handler gameControlHandler = null;

    /**
     * Keyed by controller name, one list per controller whatever container was filled; each list
     * holds the wrapper layouts the last processSetItem call added.
     */
    private Hashtable<String, List<View>> currentNewItemViewTable = new Hashtable<String, List<View>>();

    // 单例模式
    private static class ControllerProcessorHolder {
        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * in the JVM runs once, so a single instance is created without explicit locking.
         */
        public static final GameControllerProcessor instance = new GameControllerProcessor();
    }

    private GameControllerProcessor() {
    }

    static public int GlobalID = 100000;
    /**
     * 给视图分配id
     *
     * @param id
     * @param view
     */
    public void addNameIDPair(Integer id, View view) {
        // A second view under the same id replaces the first; Hashtable throws
        // NullPointerException for a null id or view.
        if (nameIDMap != null) {
            nameIDMap.put(id, view);
        }
    }

    /**
     * 通过id寻找视图
     *
     * @param id
     * @return
     */
    public View getID(Integer id) {
        // Stays null when no view was registered under the id.
        View view = null;
        if (nameIDMap != null) {
            view = nameIDMap.get(id);
        }
        return view;
    }

    public static GameControllerProcessor getInstance() {
        return ControllerProcessorHolder.instance;
    }

    /**
     * 描述：获取游戏上下文
     *
     * @return, context, 返回值说明
     */
    public Context getGameControlContext() {
        return gameControlContext;
    }

    /**
     * 描述：获取游戏的handler
     *
     * @return, handler, 返回值说明
     */
    public Handler getGameControlHandler() {
        return gameControlHandler;
    }

    /**
     * 描述：初始化游戏控制器
     *
     * @param cxt, context
     * @param gameControl, TVGameControl对象
     * @param gamePackageName, String对象
     * @param handler, Handler对象
     */
    public void setGameControl(Context cxt, TVGameControl gameControl, String gamePackageName, Handler handler) {
        // Context, handler and controllers are stored before the action file is read, so they are
        // in place when parsing for the given package name runs.
        this.gameControlContext = cxt;
        this.gameControlHandler = handler;
        this.gameControl = gameControl;
        this.controllers = gameControl.getControllers();
        ActionParser actionParser = ActionParser.getActionParser();
        // The trigger map is cleared before the new package's action file is parsed; the two calls
        // keep this order.
        actionParser.clearTriggerActionMap();
        actionParser.parseActionFile(cxt, gamePackageName);
    }

    private TVController getController(String controllerName) {
        TVController controller = null;
        // Linear scan; controllers with a null name are skipped, the first name match wins over
        // later duplicates, and null comes back when none matches.
        for (int i = 0; i < controllers.size(); i++) {

            if (controllers.get(i).name != null && controllers.get(i).name.equals(controllerName)) {
                controller = controllers.get(i);
                break;
            }
        }

        return controller;

    }

    /**
     * 描述：判断坐标是否在控件的有效矩形之内，有效矩形相对控件向右偏移宽的1/7
     *
     * @param obj, View对象
     * @param x, 需要判断的x坐标
     * @param y, 需要判断的y坐标
     * @return boolean, true 在有效矩形内, false 不在有效矩形内
     */
    public boolean isInViewArea(View obj, float x, float y) {
        Rect r = new Rect();
        // The global visible rect is in screen coordinates, so x and y must be screen coordinates
        // too.
        obj.getGlobalVisibleRect(r);
        float left = r.left;
        float right = r.right;
        float bottom = r.bottom;
        float top = r.top;
        float bias = right - left;
        // The accepted band is the view's width shifted right by a seventh of it, with strict
        // edges: a rect from 100 to 170 gives bias 70, so x must lie strictly between 110 and 180,
        // and y strictly between top and bottom.
        if (x > (left + bias / 7) && x < (right + bias / 7) && y > top && y < bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 描述：游戏结束时清理游戏控件控制器
     *
     */
    public void clearGameControl() {
        this.gameControl = null;
        this.controllers = null;
        // The map is emptied and kept, so the next game's views register in it. The
        // per-controller item view table is not cleared here.
        if (nameIDMap != null) {
            // The map is emptied but kept, so views of the next game can be registered in the same
            // table.
            nameIDMap.clear();
        }
        this.gameControlContext = null;
    }

    /**
     * 描述：全局手势响应
     *
     * @param cxt
     * @param controller
     */
    public void setGlobalGestureResponse(Context cxt, TVController controller) {
        View rootView = controller.getViewRoot();
        // Only a TVRelativeLayout root gets the touch listener; other root types are left without
        // one.
        if (rootView instanceof TVRelativeLayout) {
            TVRelativeLayout rlayout = (TVRelativeLayout) rootView;
            rlayout.setTVControllerTouchListener(cxt);

        }

    }

    /**
     * 描述：处理TT发过来的协议
     *
     * @param cxt, context
     * @param protocolContent, String对象
     */
    public void processTTransmissionProtocol(Context cxt, String protocolContent) {

        BaseProtocol baseProtocol = new BaseProtocol();
        // decodeHeader fills mCmdName and returns the remaining parameter text, which each branch
        // decodes with its own protocol class.
        String protocolParam = baseProtocol.decodeHeader(protocolContent);
        // Gesture, item text, local action, item group, setItemText and sync state commands are
        // only logged; no view changes for them.
        if (baseProtocol.mCmdName.equals(GestureProtocol.CmdName)) {
            TvLog.log(TAG, "recive GestureProtocol, content is:" + protocolParam, false);
        } else if (baseProtocol.mCmdName.equals(ItemTextProtocol.CmdName)) {
            TvLog.log(TAG, "recive ItemTextProtocol, content is:" + protocolParam, false);
        } else if (baseProtocol.mCmdName.equals(LocalActionProtocol.CmdName)) {
            TvLog.log(TAG, "recive LocalActionProtocol, content is:" + protocolParam, false);
        } else if (baseProtocol.mCmdName.equals("popup")) {
            // 显示或关闭某页面
            TvLog.log(TAG, "recive PopupViewProtocol, content is:" + protocolParam, false);
            PopupViewProtocol pvProtocol = new PopupViewProtocol();
            pvProtocol.decode(protocolParam);
            // 找到要显示的控制器
            int index = -1;
            // Same name search as getController, but the position is kept because the message
            // carries an index rather than the controller.
            for (int i = 0; i < controllers.size(); i++) {
                if (controllers.get(i).name != null && controllers.get(i).name.equals(pvProtocol.mController)) {
                    index = i;
                    break;
                }
            }
            // A popup for an unknown controller name is dropped without a message or log.
            if (index != -1) {
                // MSG_HANDLE_POPUP carries the show flag in obj and the controller's position in the
                // list in arg1. The handler must resolve the index against the same list.
                Message msg = this.gameControlHandler.obtainMessage(GameControlActivity.MSG_HANDLE_POPUP);
                msg.obj = pvProtocol.mShow;
                msg.arg1 = index;
                this.gameControlHandler.sendMessage(msg);
            }
        } else if (baseProtocol.mCmdName.equals(SetItemContentProtocol.CmdName)) {
            // 设置容器内容
            TvLog.log(TAG, "recive SetItemContentProtocol, content is:" + protocolParam, false);
            SetItemContentProtocol stProtocol = new SetItemContentProtocol();
            stProtocol.decode(protocolParam);
            // An unknown controller name leaves the views unchanged.
            TVController controller = getController(stProtocol.mController);
            if (controller != null) {
                processSetItem(cxt, stProtocol, controller);
            }

        } else if (baseProtocol.mCmdName.equals(SetItemGroupProtocol.CmdName)) {
            TvLog.log(TAG, "recive SetItemGroupProtocol, content is:" + protocolParam, false);

        } else if (baseProtocol.mCmdName.equals("setItemState")) {
            // 设置按钮状态
            TvLog.log(TAG, "recive SetItemStateProtocol, content is:" + protocolParam, false);
            SetItemStateProtocol ssProtocol = new SetItemStateProtocol();
            ssProtocol.decode(protocolParam);

            // Unlike the other item commands, the controller is looked up inside
            // processSetItemState.
            processSetItemState(cxt, ssProtocol);

        } else if (baseProtocol.mCmdName.equals("setItemText")) {
            TvLog.log(TAG, "recive SetItemTextProtocol, content is:" + protocolParam, false);

        } else if (baseProtocol.mCmdName.equals(SetItemVisibleProtocol.CmdName)) {
            // 设置item可见或隐藏
            TvLog.log(TAG, "recive SetItemVisibleProtocol, content is:" + protocolParam, false);
            SetItemVisibleProtocol stProtocol = new SetItemVisibleProtocol();
            stProtocol.decode(protocolParam);
            TVController controller = getController(stProtocol.mController);
            if (controller != null) {
                processSetItemVisible(cxt, stProtocol, controller);
            }

        } else if (baseProtocol.mCmdName.equals(SyncStateProtocol.CmdName)) {
            TvLog.log(TAG, "recive SyncStateProtocol, content is:" + protocolParam, false);

        } else {
            // Any command name not matched above is logged as an error and otherwise ignored.
            TvLog.logErr(TAG, "recive wrong protocol, content is:" + protocolParam, false);

        }

    }

    private void processSetItemVisible(Context cxt, SetItemVisibleProtocol stProtocol, TVController controller) {
        if (controller != null && stProtocol != null) {
            boolean visible = stProtocol.mShow;
            ViewGroup rootView = controller.getViewRoot();
            // mItem is used directly as the view id under the controller's root.
            View findView = rootView.findViewById(stProtocol.mItem);
            if (findView != null) {
                if (visible == true) {
                    findView.setVisibility(TVItem.VISIBLE);
                } else {
                    // GONE, unlike INVISIBLE, also releases the item's layout space, so neighbours
                    // in a linear container move up.
                    findView.setVisibility(TVItem.GONE);
                }
            }
        }
    }

    private void processSetItemState(Context cxt, SetItemStateProtocol ssProtocol) {
        // Only the first requested state name is used; a null or empty list changes nothing.
        if (ssProtocol.mStates != null && ssProtocol.mStates.size() > 0) {
            TVController controller = getController(ssProtocol.mController);
            if (controller != null) {
                ViewGroup rootView = controller.getViewRoot();
                View findView = rootView.findViewById(ssProtocol.mItem);
                if (findView != null) {
                    // The view found by id is cast to TVItem, so the id must belong to an item.
                    TVStateList stateList = ((TVItem) findView).getStateList();
                    if (stateList != null) {
                        List<TVState> state = stateList.getStates();
                        for (int i = 0; i < state.size(); i++) {
                            // The first template state with that name ends the search, even when
                            // its type is not changeImage and nothing is changed.
                            if (state.get(i).name.equals(ssProtocol.mStates.get(0))) {
                                if (state.get(i).type.equals("changeImage")) {
                                    //输入stateImage路径名
                                    String pressBackgroundPath =
                                            BaseActivity.rootPath + File.separator + state.get(i).image;
                                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                                            .cacheOnDisk(true).build();
                                    // loadImageSync blocks the calling thread until the file is
                                    // decoded; the options cache the bitmap in memory and on disk.
                                    Bitmap bgImage =
                                            ImageLoader.getInstance().loadImageSync("file://" + pressBackgroundPath, options);
                                    findView.setBackground(new BitmapDrawable(cxt.getResources(),
                                            bgImage));
                                }

                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    public enum TVItemParentType {
        RelativeLayout, LinearLayout, TextList, Default
    }

    /**
     * 描述：设置item到容器里
     *
     * @param cxt, context
     * @param stProtocol, SetItemContentProtocol对象
     * @param controller, TVController对象
     */
    private void processSetItem(Context cxt, SetItemContentProtocol stProtocol, TVController controller) {
        if (controller != null && stProtocol != null) {

            ViewGroup rootView = controller.getViewRoot();

            // 当前控制器已添加的item视图
            List<View> currentItemView = null;
            // The list for a controller is created on its first fill and reused afterwards.
            if (!currentNewItemViewTable.containsKey(controller.name)) {
                currentItemView = new ArrayList<View>();
                this.currentNewItemViewTable.put(controller.name, currentItemView);
            } else {
                currentItemView = this.currentNewItemViewTable.get(controller.name);
            }

            // The container id arrives as a decimal string; a non-numeric value makes parseInt
            // throw NumberFormatException.
            int containerId = Integer.parseInt(stProtocol.mContainer);
            // The container must be a TVLinearLayout whose first child is the template wrapper,
            // whose own first child is the template item.
            TVLinearLayout targetContainer = (TVLinearLayout) rootView.findViewById(containerId);
            if (targetContainer != null) { //找到该容器对应的位置，如果没有，则不继续填充Item
                RelativeLayout.LayoutParams targetContainerLayout =
                        (RelativeLayout.LayoutParams) targetContainer.getLayoutParams();

                TVRelativeLayoutTemplate relativeLayoutTempate =
                        (TVRelativeLayoutTemplate) targetContainer.getChildAt(0);
                //物品间距小于0时不根据图片大小自适应

                Boolean isSelfAdaption = relativeLayoutTempate.self_adaption;
                // A negative gap turns self adaption off whatever the template says, so the
                // self-adapting branch below only runs with a gap of zero or more.
                if (targetContainer.gapValue < 0) {
                    isSelfAdaption = false;
                }
                // The template wrapper is hidden so that only the clones made from it are shown.
                relativeLayoutTempate.setVisibility(View.GONE);
                TVItem itemTemplate = (TVItem) relativeLayoutTempate.getChildAt(0);

                List<TVState> stateList = null;
                if (itemTemplate.getStateList() != null) {
                    stateList = itemTemplate.getStateList().getStates();
                }
                RelativeLayout.LayoutParams itemLayoutParamTemplate =
                        (RelativeLayout.LayoutParams) itemTemplate.getLayoutParams();
                LinearLayout.LayoutParams parentLayoutParamTemplate =
                        (LinearLayout.LayoutParams) relativeLayoutTempate.getLayoutParams();
                List<BaseProtocol.Item> items = stProtocol.mItems;
                //容器的宽度减去边框的大小
                int allWidth = Util.getScreenWidth(ComponentContext.getContext())
                        - targetContainerLayout.leftMargin;
                //物品间距大于0，相对容器进行布局
                if(targetContainer.gapValue >= 0){
                    // Available width is the screen width minus the container's left margin, and
                    // 50 less with a non-negative gap: a 1920 screen and a 60 margin give 1810.
                    allWidth = allWidth - 50;
                }

                int allHeight = Util.getScreenHeight(ComponentContext.getContext())
                        - targetContainerLayout.topMargin - targetContainerLayout.bottomMargin;
                // A fixed positive container height overrides the height derived from screen size
                // and margins.
                if(targetContainerLayout.height > 0){
                    allHeight = targetContainerLayout.height;
                }
                int parentHeight = 0;
                int itemHeigth = 0;
                int itemWidthSize = 0;
                if (items != null) {
                    String imageFolder = relativeLayoutTempate.imageFolder;
                    TvLog.log(TAG, "currentItemView has " + currentItemView.size() +
                            " view!", false);
                    // Old items are removed only when the message carries an item list; with a
                    // null list the previous items stay.
                    for (int i = 0; i < currentItemView.size(); i++) {
                        targetContainer.removeView(currentItemView.get(i));
                    }
                    currentItemView.clear();

                    targetContainer.getIsFillEnd();
                    int screenWidth = Util.getScreenWidth(ComponentContext.getContext());
                    int screenHeight = Util.getScreenHeight(ComponentContext.getContext());
                    //间距为负值时，先按屏幕宽度设定默认间距
                    if (targetContainer.gapValue < 0 && items.size() > 0) {
                        // A negative gap is first reset to a default from screen width: 1920 gives
                        // -1920*158/1025, truncated to -295.
                        targetContainer.gapValue = -screenWidth * 158 / 1025;
                    }
                    DisplayImageOptions options =
                            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
                    // Each item gets a fresh wrapper and item from the templates; the clones start
                    // empty so no template children carry over.
                    for (int i = 0; i < items.size(); i++) {
                        BaseProtocol.Item itemParam = items.get(i);
                        String itemName = itemParam.item;
                        TVRelativeLayout innerRelativeLayout = relativeLayoutTempate.getRelativeLayout(cxt);
                        innerRelativeLayout.removeAllViews();
                        TVItem innerItemView = itemTemplate.getTVItem(cxt);
                        //如果有图片文件夹，则图片路径为资源文件夹+图片名
                        String imagePath =
                                BaseActivity.rootPath + File.separator + imageFolder + File.separator + itemParam.image;
                        Bitmap imageText = null;
                        //如果配置了绑定图片，原图作为文字图层，imagePath改为指向绑定的背景图片
                        if (relativeLayoutTempate.drawableMap != null && relativeLayoutTempate.drawableMap.size() > 0
                                && relativeLayoutTempate.drawableMap.get(itemParam.image) != null) {
                            imageText = ImageLoader.getInstance().loadImageSync("file://" + imagePath, options);
                            imagePath =
                                    BaseActivity.rootPath + File.separator + imageFolder + File.separator + relativeLayoutTempate.drawableMap.get(itemParam.image);
                        }
                        Bitmap bgImage = ImageLoader.getInstance().loadImageSync("file://" + imagePath, options);
                        // Equal share of the width after n+1 gaps: allWidth 1810, three items and
                        // gap 20 give (1810 - 80) / 3 = 576; a negative gap widens the share
                        // instead.
                        itemWidthSize = (int) (allWidth - (items.size() + 1) * targetContainer.gapValue)
                                / items.size();
                        //判断是否需要根据图片自适应大小
                        if (isSelfAdaption == false) {
                            //间距不小于0时使用模板的宽高
                            if (targetContainer.gapValue >= 0) {
                                // With a non-negative gap and no self adaption, the template's
                                // fixed size wins over the share computed above.
                                itemWidthSize = itemLayoutParamTemplate.width;
                                itemHeigth = itemLayoutParamTemplate.height;
                            } else {//默认大小的设置
                                // Default size scales with screen width at a 230 by 294 aspect: a
                                // 1920 screen gives width 370 and height 370*294/230 = 472.
                                itemWidthSize = 198 * screenWidth / 1025;
                                itemHeigth = itemWidthSize * 294 / 230;
                                //如果间距小于0，有物品3个以上，根据图标的宽度计算间隔
                                // 间隔=（n*w1 - w）/(n-2)
                                int defaultGap = 0;
                                if (items.size() > 2) {
                                    // The overlap is spread over n-2 gaps: six items at 370 on
                                    // 1920 give (2220 - 1920) / 4 = 75, so gap -75; three items
                                    // give a negative result, so the gap falls back to -370/4 =
                                    // -92.
                                    defaultGap = (int) ((items.size() * itemWidthSize - screenWidth) / (items.size() - 2));
                                }
                                if (defaultGap > 0) {
                                    // The new gap is stored on the container, so it persists for
                                    // later items and later calls.
                                    targetContainer.gapValue = -(defaultGap);
                                } else {
                                    //否则间距取图标宽度的1/4
                                    targetContainer.gapValue = -(itemWidthSize / 4);
                                }
                            }

                        } else { //调整ItemWidth和itemHeight的值ItemAdapatAll为true
                            // The condition reads as bgImage null, or a non-empty drawableMap; in
                            // either case the image ratio is not used.
                            if (bgImage == null || relativeLayoutTempate.drawableMap != null && relativeLayoutTempate.drawableMap.size() > 0) {
                                // With bound backgrounds, or an image that did not load, items
                                // take the full available height rather than the image's ratio.
                                itemHeigth = allHeight;
                            } else {
                                // Keeps the image aspect ratio: a 400 by 300 image at width 576
                                // gets height 576*300/400 = 432.
                                itemHeigth = bgImage.getHeight() * itemWidthSize / bgImage.getWidth();
                                TvLog.log(TAG, "itemWidthSize" + itemWidthSize + "bgImage.getBitmap().getHeight()" + bgImage.getHeight() +
                                        "bgImage.getBitmap().getWidth()" + bgImage.getWidth() + "allHeight" + allHeight, false);
                            }
                            // A height above the available height is clamped and the width
                            // rescaled to keep the ratio: 432 against 400 gives height 400 and
                            // width 400*400/300 = 533. A missing image never reaches this, since
                            // its height equals allHeight.
                            if (itemHeigth > allHeight) {
                                itemHeigth = allHeight;
                                itemWidthSize = bgImage.getWidth() * itemHeigth / bgImage.getHeight();
                            }
                        }

                        // Half the width left after items and gaps, used to centre the row: 1920,
                        // three items of 576 and gap 20 give (1920 - 1808) / 2 = 56.
                        float toLeftEndMargin =
                                (screenWidth - (items.size() * itemWidthSize + (items.size() + 1) * targetContainer.gapValue)) / 2;

                        // The background uses the stored game context's resources, not the context
                        // passed in.
                        innerItemView.setBackground(new BitmapDrawable(this.getGameControlContext().getResources()
                                , bgImage));
                        innerItemView.name = itemName;
                        innerItemView.setParentView(innerRelativeLayout);
                        if (imageText != null) {
                            // The text layer is an ImageView of the item's size, scaled down to
                            // fit inside without cropping.
                            ImageView imageView = new ImageView(cxt);
                            RelativeLayout.LayoutParams para =
                                    new RelativeLayout.LayoutParams(itemWidthSize, itemHeigth);

                            imageView.setLayoutParams(para);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageView.setImageBitmap(imageText);
                            innerItemView.addView(imageView);
                        }

                        parentHeight = parentLayoutParamTemplate.height;
                        if (isSelfAdaption) {
                            // Self-adapting items get a wrapper as tall as the available height
                            // instead of the template's.
                            parentHeight = allHeight;
                        }
                        LinearLayout.LayoutParams parentlayoutParams =
                                new LinearLayout.LayoutParams(itemWidthSize, parentHeight);
                        // The bottom margin scales with screen height: 1080 gives 28*1080/641 =
                        // 47.
                        parentlayoutParams.bottomMargin = 28 * screenHeight / 641;
                        parentlayoutParams.rightMargin = 0;
                        parentlayoutParams.leftMargin = 0;
                        parentlayoutParams.topMargin = parentLayoutParamTemplate.topMargin;
                        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(itemWidthSize,
                                itemHeigth);
                        itemLayoutParams.alignWithParent = itemLayoutParamTemplate.alignWithParent;
                        itemLayoutParams.bottomMargin = itemLayoutParamTemplate.bottomMargin;
                        itemLayoutParams.rightMargin = itemLayoutParamTemplate.rightMargin;
                        itemLayoutParams.leftMargin = itemLayoutParamTemplate.leftMargin;
                        itemLayoutParams.topMargin = itemLayoutParamTemplate.topMargin;
                        if (targetContainer.gapValue < 0) {
                            // With a negative gap the item is pushed right inside its wrapper by
                            // the same height-scaled amount.
                            itemLayoutParams.leftMargin = itemLayoutParams.leftMargin + 28 * screenHeight / 641;
                        }

                        if(targetContainer.gapValue >= 0){
                            if(i == 0){
                                // With a non-negative gap the first item is shifted by the
                                // centring offset and its wrapper widened to match; the last
                                // wrapper is widened too, so a single item gets both.
                                itemLayoutParams.leftMargin = (int)toLeftEndMargin + itemLayoutParams.leftMargin;
                                parentlayoutParams.width += (int) toLeftEndMargin;
                            }
                            if(i == items.size()-1){
                                parentlayoutParams.width += (int) toLeftEndMargin;
                            }
                        }

                        List<String> stateNameList = null;
                        // States apply only where the template item has a state list.
                        if (itemParam.state != null && stateList != null) {
                            stateNameList = itemParam.state;
                            int stateCount = stateNameList.size();
                            for (int stateIndex = 0; stateIndex < stateCount; stateIndex++) {
                                String currentState = stateNameList.get(stateIndex);
                                for (int templateStateIndex = 0; templateStateIndex < stateList.size(); templateStateIndex++) {
                                    if (currentState.equals(stateList.get(templateStateIndex).name)) {
                                        TVState.applyState(cxt, stateList.get(templateStateIndex), innerRelativeLayout,
                                                parentlayoutParams, innerItemView, itemLayoutParams, bgImage, imagePath);
                                    }
                                }
                            }
                        }
                        // The item joins its wrapper with the computed params before the wrapper
                        // joins the container.
                        innerRelativeLayout.addView(innerItemView, itemLayoutParams);
                        try {

                            // A failure while adding is printed and swallowed, and the wrapper is
                            // still recorded below.
                            targetContainer.addView(innerRelativeLayout, parentlayoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Recorded so the next fill for this controller removes this wrapper
                        // first.
                        currentItemView.add(innerRelativeLayout);
                    }

                }

            }

        }
    }

}
