package com.baidu.robot.modules.Instantmodule;

/*******************************************************************************
 * 类描述：公共接口<br/>
 *******************************************************************************/
public interface IMiaoKaiActionBaseInterFace {
}
