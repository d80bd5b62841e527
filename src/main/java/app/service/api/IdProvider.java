/*
 * Contract for a component that accepts Callback registrations, returns an id directly and
 * supplies a token later through a non-null Task.
 */
package app.service.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

/**
 * API which provides an id.
 */
@KeepForSdk
public interface IdProvider {
	@KeepForSdk
	void register(Callback callback);
	
	@KeepForSdk
	String getId();
	
	@NonNull
	@KeepForSdk
	Task<String> fetchToken();
	
	@KeepForSdk
	interface Callback {}
}
