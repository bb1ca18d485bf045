/*
 * Role codes do not follow declaration order (student 10, teacher 20, admin 30), so compare
 * getRole values, not ordinal().
 */
package com.pritaren.websocketclient.websocket.enums;

//用户角色枚举
public enum UserRole {
	ROLE_TEACHER(20, "老师"),
	ROLE_STUDENT(10, "学生"),
	ROLE_ADMIN(30, "管理员");
	
	private Integer role;
	private String desc;
	
	private UserRole(int role, String desc) {
		this.role = role;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
	
	public Integer getRole() {
		return role;
	}
}
