/*
 * Declares asynchronous logon registration and deregistration. Each takes a string input and a
 * callback typed to its response model, and returns a Future of that response.
 */
package app.core;

import com.dorrifen.banking.android.logon.compass.registration.model.LogonDeregistrationResponse;
import com.dorrifen.banking.android.logon.compass.registration.model.LogonRegistrationResponse;

import java.util.concurrent.Future;

public abstract interface AsyncLogonRepository extends Service3
{
	public abstract Future<LogonRegistrationResponse> registerAsync(String regParams, ResultCallback3<LogonRegistrationResponse> paramResultCallback);
    public abstract Future<LogonDeregistrationResponse> deregisterAsync(String token, ResultCallback3<LogonDeregistrationResponse> paramResultCallback);
}
