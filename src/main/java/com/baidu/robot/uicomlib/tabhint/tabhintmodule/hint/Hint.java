/*
 * Abstract base for hint sources: saveNewHint pulls the text.hint_mult object from a JSON reply,
 * keeps its data array, and hands the array and the object to the subclass through
 * saveInternalHintValue; hasData and getData then expose the stored array.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Hint {
    /**
     * Public and separate from getHintStyle, which returns 0 unless overridden.
     */
    public int style =0;
    
    //内部一些数据的保存
    protected Context context;
    
    private JSONArray array ;
    
    public Hint(Context context) {
		this.context = context;
	}
    
    /**
     * 保存新的提示数据
     */
    public void  saveNewHint(JSONObject jsonObject) throws JSONException {
    	
    	//获取新的提示数据
    	if(jsonObject != null){
    		JSONObject textJson = jsonObject.optJSONObject("text");
    		if(textJson == null){
    			return;
    		}
    		// Unlike the opt calls, getJSONObject throws JSONException when hint_mult is absent,
    		// and that exception reaches the caller.
    		JSONObject hintValue = textJson.getJSONObject("hint_mult");
    		if(hintValue == null){
    			return;
    		}

    		String type = hintValue.optString("type");
    		// A missing or empty type returns before array is touched, so earlier data stays in
    		// place.
    		if(TextUtils.isEmpty(type)){
    			return;
    		}

    		// optJSONArray yields null when data is absent or not an array, and hasData then
    		// reports false.
    		array = hintValue.optJSONArray("data");

    		saveInternalHintValue(array, hintValue);

    	}
    }

    
    public boolean hasData(){
    	if(array != null && array.length() > 0){
    		return true;
    	}
    	return false;
    }
    
    public JSONArray getData(){
    	return array;
    }

    /**
     * 保存提示占位符
     * @param placeHolder
     */
    public abstract void saveHintPlaceHolder(String placeHolder);
    
    /**
     * 获取提示占位符
     * @return 占位符
     */
    public abstract String getHintPlaceHolder();

    /**
     * <br>
     * 功能简述：saveInternalHintValue
     * <br>
     * 功能详细描述：保存真实的提示数据
     * <br>
     *
     * @param array
     * @param hintValue
     */
    public abstract void saveInternalHintValue(JSONArray array, JSONObject hintValue);


    /**
     * <br>
     * 功能简述：获取实际提示文本列表
     * <br>
     *
     * @throws JSONException
     */
    public abstract List<?> getInternalHintValue(String input) throws JSONException;

    /**
     * 保存提示样式，默认不做处理
     */
    public void saveHintStyle(int hintStyle) {
    }

    /**
     * 获取提示样式样式 如果子类不需要设置样式，就返回0
     */
    public int getHintStyle() {
        return 0;
    }

}
