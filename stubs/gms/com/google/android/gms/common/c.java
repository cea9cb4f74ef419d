/*
 * Stand-in for Google Play services' connection callbacks (com.google.android.gms.common), which can't
 * be had here: a() tells of a connection, d() of its end.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {
	void a(Bundle connectionHint);

	void d();
}
