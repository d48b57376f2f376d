/*
 * Holds one floor as an id and a name plus three flags. The constructor sets only the id and name,
 * so isDisplay and isReturn start false and netSynType starts at 0 until their setters change
 * them.
 */
package melberen.pos.model;

public class BeaFoodFloor {
	private String floorid;
	private String floorname;
	private boolean isDisplay;
	int netSynType;//同步状态
	private boolean isReturn;//是否已经点菜
	public BeaFoodFloor(String floorid, String floorname) {
		super();
		this.floorid = floorid;
		this.floorname = floorname;
	}
	public int getNetSynType() {
		return netSynType;
	}
	public void setNetSynType(int netSynType) {
		this.netSynType = netSynType;
	}
	/**
	 * Uses the getisDisplay/setisDisplay naming, unlike the isReturn/setReturn pair used for the
	 * other flag.
	 */
	public boolean getisDisplay() {
		return isDisplay;
	}
	public void setisDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}
	public String getFloorid() {
		return floorid;
	}
	public void setFloorid(String floorid) {
		this.floorid = floorid;
	}
	public String getFloorname() {
		return floorname;
	}
	public void setFloorname(String floorname) {
		this.floorname = floorname;
	}
	public boolean isReturn() {
		return isReturn;
	}
	public void setReturn(boolean isReturn) {
		this.isReturn = isReturn;
	}

}
