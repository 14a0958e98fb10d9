/*
 * Holds a unit's id and name, a per-module mastery value, a mastery value for the home page and a
 * selection flag. Both constructors only assign fields, and nothing here checks the range of the
 * floats.
 */
package com.brivetro.highstudent.entity;

public class UnitMaster {

	private String unitId; // 单元的id
	private String name; // 模块的名字
	private float mMaster; // 模块的掌握情况
	private float classMaster;//首页显示课程掌握度
	private boolean isSelect; // 是否被选中
	
	public UnitMaster() {
		super();
	}
	
	public float getClassMaster() {
		return classMaster;
	}
	
	public String getName() {
		return name;
	}
	
	public String getUnitId() {
		return unitId;
	}
	
	public float getmMaster() {
		return mMaster;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setClassMaster(float classMaster) {
		this.classMaster = classMaster;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	
	public void setmMaster(float mMaster) {
		this.mMaster = mMaster;
	}
	
	@Override
	public String toString() {
		// Shows only name, mMaster and isSelect; unitId and classMaster are left out.
		return "UnitMaster [name=" + name + ", master=" + mMaster
				+ ", isSelect=" + isSelect + "]";
	}

	public UnitMaster(String unitId,String name, float master, float classMaster,
                      boolean isSelect) {
		super();
		this.unitId = unitId;
		this.name = name;
		// The parameter named master is stored in mMaster.
		this.mMaster = master;
		this.classMaster = classMaster;
		this.isSelect = isSelect;
	}

}
