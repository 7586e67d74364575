/*
 * AppEntry that also keeps the PackageRecord it was built from and takes its package name from
 * that record.
 */
package com.zenralix.security.service.apps;

import com.zenralix.security.bean.PackageRecord;

public final class BeanAppEntry extends AppEntry {

	private PackageRecord bean;

	public BeanAppEntry(PackageInfoCache infoCache, PackageRecord aBean) {
		super(infoCache, aBean.getPackageName());
		this.bean = aBean;
	}

	public final PackageRecord getBean() {
		return bean;
	}
}
