/*
 * Holds one base identifier, built by Jackson from a "baseId" JSON property. Equality and hashing
 * use that identifier alone, and a static helper joins the ids of a collection into one
 * comma-separated string.
 */
package ru.talrilix.school.library.model.muc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Objects;

import base.app.util.common.CommonUtils;

public class BaseInfo {

	public String baseId;

	@JsonCreator
	public BaseInfo(@JsonProperty("baseId") String baseId) {
		this.baseId = baseId;
	}

	public static String getIdsString(Collection<BaseInfo> baseInfos) {
		if (baseInfos == null) return ""; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		for (BaseInfo baseInfo : baseInfos) {
			// The separator is skipped before the first id, so ids a and b give "a, b". A null id
			// is appended as the text "null".
			sb.append(sb.length() == 0 ? "" : ", "); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(baseInfo.baseId);
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof BaseInfo)) return false;
		BaseInfo baseInfo = (BaseInfo) o;
		return Objects.equals(baseId, baseInfo.baseId);
	}

	@Override
	public int hashCode() {
		return baseId != null ? baseId.hashCode() : 0;
	}

	@Override
	public String toString() {
		return CommonUtils.appendTwo(CommonUtils.newBuilder("BaseInfo [baseId="), baseId, "]"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
