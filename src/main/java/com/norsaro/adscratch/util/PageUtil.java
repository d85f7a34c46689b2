package com.norsaro.adscratch.util;

/**
 * Paging state of one list: the page to ask for next (from 1) and the rows per page.
 */
public class PageUtil {
	private int pageIndex = 1;
	private int pageSize = 10;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
