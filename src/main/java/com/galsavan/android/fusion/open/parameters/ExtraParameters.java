package com.galsavan.android.fusion.open.parameters;

import java.util.HashMap;

/**
 * 数据采集: ExtraParameters
 */
public class ExtraParameters {

	/**
	 * 角色选择服
	 */
	public static final int TYPE_SELECT_SERVER = 1;
	
	/**
	 * 角色创建
	 */
	public static final int TYPE_CREATE_ROLE = 2;
	
	/**
	 * 进入游戏
	 */
	public static final int TYPE_ENTER_GAME = 3;
	
	/**
	 * 角色升级
	 */
	public static final int TYPE_LEVEL_UP = 4;
	
	/**
	 * 角色退出
	 */
	public static final int TYPE_EXIT_GAME = 5;
	
	/**
	 * Loading开始
	 */
	public static final int TYPE_LOADING_START = 6;
	
	/**
	 * Loading结束
	 */
	public static final int TYPE_LOADING_END = 7;

	/**
	 * SDK登录
	 */
	public static final int TYPE_SDK_LOGIN = 8;

	/**
	 * 登陆界面
	 */
	public static final int TYPE_LOGIN_VIEW = 9;

	/**
	 * 进入游戏和创建角色
	 */
	public static final int TYPE_ENTER_GAME_CREATE_ROLE = 10;

	/**
	 * Continues the data-type numbering at 11 even though it lacks the TYPE_ prefix.
	 */
	public static final int ENTER_GAME_MAIN_VIEW = 11;

	/**
	 * 服务器ID
	 */
	private String serverId;
	
	/**
	 * 服务器名称
	 */
	private String serverName;
	
	/**
	 * 数据类型
	 */
	private int dataType;
	
	/**
	 * 角色ID
	 */
	private String roleId;
	
	/**
	 * 角色名称
	 */
	private String roleName;
	
	/**
	 * 角色等级
	 */
	private String roleLevel;
	
	/**
	 * VIP等级
	 */
	private String roleVip;
	
	/**
	 * 角色余额
	 */
	private String roleBalance;

	/**
	 * 战斗力
	 */
	private String roleBattlePower;
	
	/**
	 * 角色所在帮派
	 */
	private String roleSociaty;
	
	/**
	 * 角色创建时间
	 */
	private long roleCreateTime;
	
	/**
	 * 角色等级提升时间
	 */
	private long roleLevelUpTime;
	
	/**
	 * 用户ID
	 */
	private String uId;

	/**
	 * 预留字段集合
	 */
	private HashMap<String, String> values;
	
	/**
	 * 构造函数
	 */
	public ExtraParameters() {
		// VIP, balance and battle power default to "0", while the other string fields stay null
		// until set.
		values = new HashMap<String, String>();
		roleVip = "0";
		roleBalance = "0";
		roleBattlePower = "0";
	}
	
	/**
	 * 获取数据类型
	 * 
	 * @return 数据类型
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * 获取角色余额
	 * 
	 * @return 角色余额
	 */
	public String getRoleBalance() {
		return roleBalance;
	}

	/**
	 * 获取战斗力
	 *
	 * @return 战斗力
	 */
	public String getRoleBattlePower() {
		return roleBattlePower;
	}

	/**
	 * 获取角色创建时间
	 * 
	 * @return 角色创建时间
	 */
	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	/**
	 * 获取角色ID
	 * 
	 * @return 角色ID
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * 获取角色等级
	 * 
	 * @return 角色等级
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	/**
	 * 获取角色等级提升时间
	 * 
	 * @return 角色等级提升时间
	 */
	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	/**
	 * 获取角色名称
	 * 
	 * @return 角色名称
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * 获取帮派名称
	 * 
	 * @return 帮派名称
	 */
	public String getRoleSociaty() {
		// Never returns null; an unset guild comes back as an empty string.
		return roleSociaty == null ? "" : roleSociaty;
	}

	/**
	 * 获取角色VIP等级
	 * 
	 * @return 角色VIP等级
	 */
	public String getRoleVip() {
		return roleVip;
	}

	/**
	 * 获取服务器ID
	 * 
	 * @return 服务器ID
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * 获取服务器名称
	 * 
	 * @return 服务器名称
	 */
	public String getServerName() {
		return serverName;
	}
	
	/**
	 * 获取用户ID
	 * 
	 * @return 用户ID
	 */
	public String getUId() {
		return uId;
	}
	
	/**
	 * 根据key获取预留字段
	 * 
	 * @param key 键值
	 * @return 预留字段
	 */
	public String getValue(String key) {
		// The reserved map is only read or written while holding this object's lock; the plain
		// fields have no such guard.
		synchronized (this) {
			return values.get(key);	
		}
	}

	/**
	 * 设置数据类型
	 * 
	 * @param dataType 数据类型
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	/**
	 * 设置角色余额
	 * 
	 * @param roleBalance 角色余额
	 */
	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	/**
	 * 设置战斗力
	 *
	 * @param roleBattlePower 战斗力
	 */
	public void setRoleBattlePower(String roleBattlePower) {
		this.roleBattlePower = roleBattlePower;
	}

	/**
	 * 设置角色创建时间
	 * 
	 * @param roleCreateTime 角色创建时间
	 */
	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	/**
	 * 设置角色ID
	 * 
	 * @param roleId 角色ID
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * 设置角色等级
	 * 
	 * @param roleLevel 角色等级
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * Sets the role level-up time.
	 */
	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}
	
	/**
	 * 设置角色名称
	 * 
	 * @param roleName 角色名称
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	/**
	 * 设置帮派名称
	 * 
	 * @param roleSociaty 帮派名称
	 */
	public void setRoleSociaty(String roleSociaty) {
		this.roleSociaty = roleSociaty;
	}
	
	/**
	 * 设置角色VIP等级
	 * 
	 * @param roleVip 角色VIP等级
	 */
	public void setRoleVip(String roleVip) {
		this.roleVip = roleVip;
	}
	
	/**
	 * 设置服务器ID
	 * 
	 * @param serverId 服务器ID
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	/**
	 * 设置服务器名称
	 * 
	 * @param serverName 服务器名称
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	/**
	 * 设置用户ID
	 * 
	 * @param uId 用户ID
	 */
	public void setUId(String uId) {
		this.uId = uId;
	}
	
	/**
	 * 设置数据采集
	 * 
	 * @param key 键名
	 * @param value 键值
	 */
	public void setValue(String key, String value) {
		// A repeated key overwrites the earlier value.
		synchronized (this) {
			values.put(key, value);
		}
	}
	
	/**
	 * Fields are pipe-separated and tagged, e.g. type 3, server "1" and role "r" give
	 * "DT:3|SI:1|SN:null|RI:r|...". VIP, balance, battle power, uId and the reserved values are
	 * left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DT:").append(dataType);
		sb.append('|').append("SI:").append(serverId);
		sb.append('|').append("SN:").append(serverName);
		sb.append('|').append("RI:").append(roleId);
		sb.append('|').append("RN:").append(roleName);
		sb.append('|').append("RL:").append(roleLevel);
		// Reads the raw field, so an unset guild prints "null" here even though getRoleSociaty
		// returns "".
		sb.append('|').append("RS:").append(roleSociaty);
		sb.append('|').append("RCT:").append(roleCreateTime);
		sb.append('|').append("RLT:").append(roleLevelUpTime);
		return sb.toString();
	}
}
