/*
 * Runs the actions configured for a gesture on a control. processGameControlAction builds a
 * Trigger from the controller, item and gesture names, asks the shared ActionParser for the
 * matching actions and hands each one to processAction. An openPopup action finds the named
 * controller in the parsed game control, refreshes the text lists in its view tree and posts a
 * message so the handler adds that controller as a popup. A closePopup action removes the touched
 * view from the activity's window, and every action is then also sent on through
 * GameCommunicateInfoHelper.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.game.GameCommunicateInfoHelper;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.ui.GameControlActivity;
import com.tencent.tvgamecontrol.ui.gamecontrol.ActionParser.Action;
import com.tencent.tvgamecontrol.ui.gamecontrol.ActionParser.Trigger;
import com.tencent.tvgamecontrol.widget.TVController;
import com.tencent.tvgamecontrol.widget.TVGameControl;
import com.tencent.tvgamecontrol.widget.TVTextList;

import java.util.List;

/**
 * 处理动作的处理器
 */
public class GameControlActionProcessor {
	private final static String TAG = GameControlActionProcessor.class.getSimpleName();
	private GameControlActionProcessor(){}
	
	private static class GameControlActionProcessorHolder{
		public final static GameControlActionProcessor instance = new GameControlActionProcessor();
	}
	
	public static GameControlActionProcessor getInstance(){
		return GameControlActionProcessorHolder.instance;
	}
	
	/**   
	 * 概要：根据控制器、控件和手势查找匹配的动作并逐个执行
	 *
	 * @param v
	 * @param controllerName
	 * @param itemName
	 * @param gesture
	 * @return
	 */
	public boolean processGameControlAction(View v,String controllerName,String itemName,String gesture){
		Trigger trigger = new Trigger();
		trigger.addProperty(ActionParser.SController,controllerName);
		// A missing item name becomes the string "null", so it matches triggers that declare
		// item="null" or item="all".
		if(itemName == null){
			trigger.addProperty(ActionParser.SItem,ActionParser.NULL);
		}else{
			trigger.addProperty(ActionParser.SItem,itemName);
		}
		trigger.addProperty(ActionParser.SGesture,gesture);
		
		List<Action> actionList = ActionParser.getActionParser().getActionList(trigger);
		// The result is true whether or not any action matched.
		if(actionList == null || actionList.size() == 0){
			return true;
		}
		
		for(Action action:actionList){
			processAction(v,action);
		}
		
		return true;
	}
	
	private void processAction(View v,Action action){
		if(action == null){
			return;
		}
		
		String type = action.propertyMap.get(ActionParser.SType);
		if(type != null){
			if(type.equals(ActionParser.SActiontypeOpenPopup)){
				String popupName = action.propertyMap.get(ActionParser.SPopup);
				TVGameControl gameControl = ParserCache.getGameControl();
				if(gameControl != null){
					List<TVController> controllerList = gameControl.getControllers();
					// index counts every controller, named or not, so arg1 is the popup's position
					// in getControllers.
					int index = 0;
					for(TVController controller:controllerList){
						if(controller.name != null){
							if(popupName.equals(controller.name)){
								TvLog.log(TAG, "show popupwindow " + controller.name, false);
								Message msg = GameControllerProcessor.getInstance().getGameControlHandler().obtainMessage();
								// 显示弹出窗口
								msg.what = GameControlActivity.MSG_ADD_POPUPCONTROL;
								msg.arg1 = index;
								
								// Text lists in the popup's views get their items added before the
								// message is sent.
								findTextListView(controller.getViewRoot());
								
								GameControllerProcessor.getInstance().getGameControlHandler().sendMessage(msg);
							}
						}
						
						index++;
					}
				}
			}else if(type.equals(ActionParser.SActiontypeClosePopup)){
				// The gesture's own view is removed from wherever it sits under the activity's
				// decor view.
				View decorView = ((Activity) GameControllerProcessor.getInstance().getGameControlContext()).getWindow().getDecorView();
				
				removeViewOnRoot(decorView, v);
			}
		}
		
		// Runs for every non-null action, including ones with no type or an unknown type.
		GameCommunicateInfoHelper.packAndSendLocalActionProtocol(action);
	}
	
	/**
	 * Depth-first search: a direct child equal to removedView is removed and the search at that
	 * level stops; otherwise each child is searched recursively.
	 */
	private void removeViewOnRoot(View root, View removedView){
		if(root == null){
			return;
		}
		if(root instanceof ViewGroup){
			ViewGroup rootView = (ViewGroup) root;
			int count = rootView.getChildCount();
			for(int i=0; i<count; i++){
				if(rootView.getChildAt(i) == removedView){
					rootView.removeViewAt(i);
					return;
				}else{
					removeViewOnRoot(rootView.getChildAt(i), removedView);
				}
			}
		}else{
			return;
		}
	}
	
	/**
	 * Calls addTextItem on each TVTextList found in the tree and does not search inside a
	 * TVTextList itself.
	 */
	private void findTextListView(View root){
		if(root == null){
			return;
		}
		if(root instanceof ViewGroup){
			ViewGroup rootView = (ViewGroup) root;
			int count = rootView.getChildCount();
			for(int i=0; i<count; i++){
				if(rootView.getChildAt(i) instanceof TVTextList){
					TVTextList listview = (TVTextList) rootView.getChildAt(i);
					listview.addTextItem();
					continue;
				}else{
					findTextListView(rootView.getChildAt(i));
				}
			}
		}else{
			return;
		}
	}
	
	
}
