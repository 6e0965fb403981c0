/*
 * Carries the role, server, guild and payment details that a game reports for one user event, as a
 * plain bean of getters and setters that validates nothing. dataType selects which event the data
 * describes through the TYPE_ constants, and toString renders most fields as text. The event-type
 * and extra-parameter fields each have two getter and setter pairs that share one field.
 */
package com.fendatro;

public class UserExtraData
{
	/**
	 * Values for dataType; setDataType accepts any int, so nothing keeps it within these six.
	 */
	public final static int TYPE_SELECT_SERVER = 1;
	public final static int TYPE_CREATE_ROLE = 2;
	public final static int TYPE_ENTER_GAME = 3;
	public final static int TYPE_LEVEL_UP = 4;
	public final static int TYPE_EXIT_GAME = 5;
	public final static int TYPE_EVENT = 6;

	/**
	 * guildLeader, power, event_type and additional_parameters are left out of toString, so they
	 * never appear in its output.
	 */
	private String guildLeader;

	private long power;

	/**
	 * Starts at 0, which matches none of the TYPE_ constants, until setDataType is called.
	 */
	private int dataType;
	
	// 事件值
	private String event_type;

	// 附加参数，固定包含参数：
	// （1）道具充值：属性名：productlabel，产品标签集合，里面包含两个产品标签：渠道商和银币的兑换比例。（此值选填）
	//		json字符串:"additional_parameters":{"productlabel":"渠道商id#人民币:银币#比值"}
	//		币种：USD,CNY,JPY,TWD,HKD,KRW，国家，SGD,MYR,PHP,THB,BRL
	//	    例：如果项目设置1$=100银币，
	//	    则此值为：CHANNEL_ID#1$:100
	// （2)商城充值：属性名:item_1,item_2.etc,多个道具，递增来后缀名为1递增
	// (3)商城充值：属性名：itemvalue
	//		json:"additional_parameters":{"item_1":"A#B#C#D","item_2":"A#B#C#D"},
	// 有多个道具就往后面加
	//		A #B  #C #D
	//商品id#商品名#商品单价#商品数量

	private String additional_parameters;

	private String roleID; // 游戏服务器中用户角色的ID，若开服有多个游戏服务器（如有：1服、2服、3服等），则要保证该ID在开服所有游戏服务器中唯一。
	private String roleName; // 用户的角色名称，游戏服务器中用户角色当前的名称。
	private String roleLevel; // 用户的游戏角色等级。
	private String roleGradeDesc; // 用户的游戏角色等级名称。
	/**
	 * Zero means not set; this numeric timestamp and the text in rct are separate fields that this
	 * class never keeps in step.
	 */
	private long roleCreateTime = 0; // 用户创建该游戏角色的时间，是时间戳
	private String rct; // 角色创建时间（2012-12-12 12:30:12)
	private long roleGradeUTime = 0; // 用户的游戏角色等级，提升到当前级别的游戏内时间
	private String serverID; // 用户所选区服的ID，若开服有多个游戏服务器（如有：1服、2服、3 服等），则要保证该ID在开服所有游戏服务器中唯一。
	private String serverName; // 用户所选游戏区服的名称。
	/**
	 * Amounts such as moneyNum, balance and totalPayAmount are held as strings, so callers format
	 * them, while vip and power are numbers.
	 */
	private String moneyNum; // 用户的游戏币数量。

	private String guildId; // 帮派id角色加入的帮派的id。
	private String guildName; // 角色加入的帮派的名称。
	private String guildLevel; // 帮派的等级
	/**
	 * Stays 0 until set, so an unset vip level reads the same as level 0.
	 */
	private int vip; // 玩家vip等级
	private String balance; // 玩家银票余额（玩家当前账号剩余的钱）
	private String totalPayAmount; // 总的充值额度
	/**
	 * Zero until set; the unit is not fixed by this class.
	 */
	private long totalOnlineTime = 0; // 总在线时间
	private String experience; // 当前经验 

	private String sex; // 玩家角色性别 
	private String occupationId; // 玩家角色职业ID
	private String occupationName; // 玩家角色职业名称

	public String getGuildLeader() {
		return guildLeader;
	}

	public void setGuildLeader(String guildLeader) {
		this.guildLeader = guildLeader;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}

	/**
	 * getEventType and getEvent_type, with their setters, read and write the same field, so either
	 * pair works and the last write wins.
	 */
	public String getEventType() {
		return event_type;
	}

	public void setEventType(String event_type) {
		this.event_type = event_type;
	}

	/**
	 * Same field as getAdditional_parameters; the value is JSON text as described at the field,
	 * for example {"item_1":"1001#Sword#6#2"} for two swords priced 6 each.
	 */
	public String getAdditionalParameters() {
		return additional_parameters;
	}

	public void setAdditionalParameters(String additional_parameters) {
		this.additional_parameters = additional_parameters;
	}

	public int getDataType()
	{
		// The value is one of the TYPE_ constants only if the caller set it so, for example 3 for
		// TYPE_ENTER_GAME.
		return dataType;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}

	public String getEvent_type()
	{
		return event_type;
	}

	public void setEvent_type(String event_type)
	{
		this.event_type = event_type;
	}

	public String getAdditional_parameters()
	{
		return additional_parameters;
	}

	public void setAdditional_parameters(String additional_parameters)
	{
		this.additional_parameters = additional_parameters;
	}

	public String getRoleID()
	{
		return roleID;
	}

	public void setRoleID(String roleID)
	{
		this.roleID = roleID;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}

	public String getRoleLevel()
	{
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel)
	{
		this.roleLevel = roleLevel;
	}

	public String getRoleGradeDesc()
	{
		return roleGradeDesc;
	}

	public void setRoleGradeDesc(String roleGradeDesc)
	{
		this.roleGradeDesc = roleGradeDesc;
	}

	public long getRoleCreateTime()
	{
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime)
	{
		this.roleCreateTime = roleCreateTime;
	}

	public String getRct()
	{
		return rct;
	}

	public void setRct(String rct)
	{
		this.rct = rct;
	}

	public long getRoleGradeUTime()
	{
		return roleGradeUTime;
	}

	public void setRoleGradeUTime(long roleGradeUTime)
	{
		this.roleGradeUTime = roleGradeUTime;
	}

	public String getServerID()
	{
		return serverID;
	}

	public void setServerID(String serverID)
	{
		this.serverID = serverID;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getMoneyNum()
	{
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum)
	{
		this.moneyNum = moneyNum;
	}

	public String getGuildId()
	{
		return guildId;
	}

	public void setGuildId(String guildId)
	{
		this.guildId = guildId;
	}

	public String getGuildName()
	{
		return guildName;
	}

	public void setGuildName(String guildName)
	{
		this.guildName = guildName;
	}

	public String getGuildLevel()
	{
		return guildLevel;
	}

	public void setGuildLevel(String guildLevel)
	{
		this.guildLevel = guildLevel;
	}

	public int getVip()
	{
		return vip;
	}

	public void setVip(int vip)
	{
		this.vip = vip;
	}

	public String getBalance()
	{
		return balance;
	}

	public void setBalance(String balance)
	{
		this.balance = balance;
	}

	public String getTotalPayAmount()
	{
		return totalPayAmount;
	}

	public void setTotalPayAmount(String totalPayAmount)
	{
		this.totalPayAmount = totalPayAmount;
	}

	public long getTotalOnlineTime()
	{
		return totalOnlineTime;
	}

	public void setTotalOnlineTime(long totalOnlineTime)
	{
		this.totalOnlineTime = totalOnlineTime;
	}

	public String getExperience()
	{
		return experience;
	}

	public void setExperience(String experience)
	{
		this.experience = experience;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	public String getOccupationId()
	{
		return occupationId;
	}

	public void setOccupationId(String occupationId)
	{
		this.occupationId = occupationId;
	}

	public String getOccupationName()
	{
		return occupationName;
	}

	public void setOccupationName(String occupationName)
	{
		this.occupationName = occupationName;
	}

	/**
	 * String fields print quoted and show null when unset, while numeric fields print bare.
	 */
	@Override
	public String toString()
	{
		return "UserExtraData{" +
		       "dataType=" + dataType +
		       ", roleID='" + roleID + '\'' +
		       ", roleName='" + roleName + '\'' +
		       ", roleLevel='" + roleLevel + '\'' +
		       ", roleGradeDesc='" + roleGradeDesc + '\'' +
		       ", roleCreateTime=" + roleCreateTime +
		       ", rct='" + rct + '\'' +
		       ", roleGradeUTime=" + roleGradeUTime +
		       ", serverID='" + serverID + '\'' +
		       ", serverName='" + serverName + '\'' +
		       ", moneyNum='" + moneyNum + '\'' +
		       ", guildId='" + guildId + '\'' +
		       ", guildName='" + guildName + '\'' +
		       ", guildLevel='" + guildLevel + '\'' +
		       ", vip=" + vip +
		       ", balance='" + balance + '\'' +
		       ", totalPayAmount='" + totalPayAmount + '\'' +
		       ", totalOnlineTime=" + totalOnlineTime +
		       ", experience='" + experience + '\'' +
		       ", sex='" + sex + '\'' +
		       ", occupationId='" + occupationId + '\'' +
		       ", occupationName='" + occupationName + '\'' +
		       '}';
	}

	/**
	 * String constants for the sex field; setSex does not limit values to these two.
	 */
	public static class RloeSex
	{
		public final static String MALE = "MALE";
		public final static String FEMALE = "FEMALE";
	}
}
