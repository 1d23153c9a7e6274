package com.jalnetix.baucuatomcaganai;

/**
 * Implemented by GameActivity; the fragments of the game screen report to it through this.
 */
public interface OnButtonPressListener {
	public void isDatCuoc(boolean isDatCuoc);

	public void setTienCuoc(int oCuoc, int soTien);

	public void setXucSac(int xucSac1, int xucSac2, int xucSac3);

	public void goHome();

	public void huyCuoc();

	public void checkFullAds();
}
