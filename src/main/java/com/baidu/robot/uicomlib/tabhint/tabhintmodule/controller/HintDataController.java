/*
 * Turns the multi-hint payload of a received DuerMessage into a Hint object chosen by its type
 * string, and reads hint data back from shared preferences for the tab view. executeSaveHint and
 * getHintValueFromSP both send the type through setHintByType, which sets curHintDataType and
 * keeps mHint when it already has the needed class, so both paths share one Hint instance. A
 * successful save sets the hasHintData preference, and clearHint empties hint_value and clears
 * that flag. Reading pushes float, welcome and data-present flags into the given
 * HintStateContorller, and resets them to false and NULL whenever no hint list can be built.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.Hint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen.AppOpenHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice.ChoiceHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext.FlowTextHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.popup.PopupHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.select.SelectHint;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HintDataController {

    /**
     * Type of the last hint handled; reset to NULL at the start of each save and then overwritten
     * by setHintByType.
     */
    public HintType curHintDataType;
    /**
     * Kept across calls and replaced only when a type needs a different Hint class, so popup
     * followed by popup_image keeps the same PopupHint.
     */
    Hint mHint;

    /**
     * to get right hint to control hint data
     */
    public void setHintByType(Context context, String hintType){
        // A null string would throw here, so both callers check the type for emptiness first.
        // checkbox, time, date, datetime and unknown types only set curHintDataType and leave mHint
        // as it was.
        switch (hintType){
            case "choice":
                curHintDataType = HintType.CHOICE;
                // Reuse the existing ChoiceHint rather than building a new one for every message.
                if (!(mHint instanceof ChoiceHint)){
                    mHint = new ChoiceHint(context);
                }
                break;
            case "select":
                curHintDataType = HintType.SELECT;
                if (!(mHint instanceof SelectHint)){
                    mHint = new SelectHint(context);
                }
                break ;
            case "time":
                curHintDataType = HintType.TIME;
                break;
            case "date":
                curHintDataType = HintType.DATE;
                break;
            case "datetime":
                curHintDataType = HintType.DATETIME;
                break;
            case "checkbox":
                curHintDataType = HintType.CHECKBOX;
                break;
            case "popup":
                curHintDataType = HintType.POPUP;
                if (!(mHint instanceof PopupHint)){
                    mHint = new PopupHint(context);
                }
                break;
            // popup_image shares PopupHint with popup; only curHintDataType tells the two apart.
            case "popup_image":
                curHintDataType = HintType.POPUP_IMAGE;
                if (!(mHint instanceof PopupHint)){
                    mHint = new PopupHint(context);
                }
                break;
            case "function":
                curHintDataType = HintType.FUNCTION;
                if (!(mHint instanceof AppOpenHint)){
                    mHint = new AppOpenHint(context);
                }
                break;
            // The server type multi_column maps to the FLOWTEXT hint type.
            case "multi_column":
                curHintDataType = HintType.FLOWTEXT;
                if (!(mHint instanceof FlowTextHint)){
                    mHint = new FlowTextHint(context);
                }
                break;
            default:
                curHintDataType = HintType.NULL;
                break;
        }
    }
    /**
     * Empties the stored hint value and clears the flag, so getHintValueFromSP then finds no data
     * and resets the state controller.
     */
    public void clearHint(Context context){
        PreferenceUtil.saveString(context, "hint_value", "");
        PreferenceUtil.saveBoolean(context, "hasHintData", false);
    }

    /**
     * Reads the flag set by executeSaveHint; false when it has never been written.
     */
    public boolean getHasHintDataFromSp(Context context){
        return PreferenceUtil.getBoolean(context, "hasHintData", false);
    }
    /**
     *
     * @return true if the hint value was saved
     * @throws JSONException
     */
    public boolean executeSaveHint(Context context, DuerMessage recvMsg) throws JSONException {
        if (recvMsg == null) return false;

        // Reset first so that every early return below leaves the type as NULL.
        curHintDataType = HintType.NULL;
        JSONObject hintMult = recvMsg.getHintMult();
        if (hintMult == null) return false;

        String type = hintMult.optString("type");
        JSONArray hintDatas = hintMult.optJSONArray("data");
        // A missing or empty type, a missing data array or an empty array rejects the message.
        if(TextUtils.isEmpty(type) || hintDatas==null || hintDatas.length()<=0)
            return false;

        setHintByType(context, type);

        JSONObject hintValueJson = new JSONObject();
        // The whole hint_mult object is wrapped under the same key that getHintValueFromSP reads
        // back.
        hintValueJson.put("hint_mult", hintMult);

        // For time, date, datetime or checkbox, mHint still holds whatever Hint an earlier call
        // created, and that object handles the save.
        if (mHint != null) {
            try {
                mHint.saveInternalHintValue(hintDatas, hintValueJson);
                PreferenceUtil.saveBoolean(context, "hasHintData", true);
                return true;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        // Reached when no Hint has been created yet, for example when the first type seen is time,
        // date, datetime, checkbox or unknown.
        return false;
    }

    /**
     * get hint type and value from local
     */
    public List<?> getHintValueFromSP(Context context, TabViewController.HintStateContorller hintStateController){
        try{
            String hintValueString = PreferenceUtil.getString(context, "hint_value","");
            if(!TextUtils.isEmpty(hintValueString)){
                JSONObject hintValueObj = new JSONObject(hintValueString);
                hintValueObj = hintValueObj.optJSONObject("hint_mult");
                String type = hintValueObj.optString("type");
                if(hintValueObj != null && !TextUtils.isEmpty(type)){
                    // Only a hint_float of 1 turns float on; an absent field gives 0 from optInt
                    // and so false.
                    int hintFloat = hintValueObj.optInt("hint_float");
                    boolean hasFloat = hintFloat == 1;
                    // The welcome flag comes from its own preference, not from the stored hint
                    // JSON.
                    boolean isWelcome = PreferenceUtil.getBoolean(context, "welcome_mechanics", false);
                    setHintByType(context, type);
                    if (mHint != null){
                        // The Hint parses the full stored string, not only the hint_mult part.
                        List<?> hintValue = mHint.getInternalHintValue(hintValueString);
                        if (hintValue != null){
                            hintStateController.setHasFloat(hasFloat);
                            hintStateController.setWelcome(isWelcome);
                            // Only a non-null list marks the controller as holding data, tagged
                            // with the type resolved by setHintByType.
                            hintStateController.setHasHintData(true,
                                    curHintDataType);
                            return hintValue;
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // no usable hint data: reset the state
        hintStateController.setHasFloat(false);
        hintStateController.setWelcome(false);
        hintStateController.setHasHintData(false, HintType.NULL);

        return null;
    }

    /**
     * Null until a choice, select, popup, popup_image, function or multi_column type has been
     * seen.
     */
    public Hint getHint() {
        return mHint;
    }
}
