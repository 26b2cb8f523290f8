/*
 * Callback receiving a CoreResponse and whether the request succeeded.
 */
package com.obvofen.theme1.delegate;

import com.obvofen.theme1.coreresponse.CoreResponse;

public interface Delegate {
	public void success(CoreResponse result, boolean is_success);
}
