/*
 * Implements logon registration and deregistration by calling the ProxyService found in
 * ServiceLocator, installing a RegistrationProxy there when none is registered. ResponseParser
 * parses each proxy response into its response model using a new JsonMapperBuilder, and the result
 * is wrapped in a RepositoryResult. A ProxyException is logged through the shared, lazily
 * looked-up logger and rethrown wrapped in a RepositoryException.
 */
package app.core;

import com.dorrifen.banking.android.logon.compass.registration.model.LogonDeregistrationResponse;
import com.dorrifen.banking.android.logon.compass.registration.model.LogonRegistrationResponse;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

public final class LogonRegistrationRepository implements LogonRepository{
	@Override
    public final RepositoryResult register(String regParams) throws RepositoryException {
        ProxyResponse proxyResponse;
        try {
        	proxyResponse = proxy().register(regParams);
        } 
        catch (ProxyException e)
        {
        	if (LoggerHolder.logger == null) {
        		LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        	}
        	// The register path also logs the exception message; deregister logs only the
        	// exception.
        	LoggerHolder.logger.error(logTag, e.getMessage(), e);
            throw new RepositoryException(e);
        } 
        // RegistrationProxy returns null for a non-OK status, and that null is passed to the
        // parser unchanged.
        return new RepositoryResult<>(ResponseParser.parse(proxyResponse, LogonRegistrationResponse.class, new JsonMapperBuilder()));
    }
	
	@Override
    public final RepositoryResult<LogonDeregistrationResponse> deregister(String token) throws RepositoryException {
        ProxyResponse proxyResponse;
        try {
        	proxyResponse = proxy().deregister(token);
        } catch (ProxyException e) {
        	if (LoggerHolder.logger == null) {
        		LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        	}
        	LoggerHolder.logger.error(logTag, e);
            throw new RepositoryException(e);
        } 
        return new RepositoryResult<>(ResponseParser.parse(proxyResponse, LogonDeregistrationResponse.class, new JsonMapperBuilder()));
    }
    


    private static ProxyService proxy() {
        
        // An already registered ProxyService is kept, so any implementation registered earlier
        // takes precedence over RegistrationProxy.
        if (!ServiceLocator.INSTANCE.isRegistered(ProxyService.class)) {
            ServiceLocator.INSTANCE.register(ProxyService.class, new RegistrationProxy());
        }
        return ServiceLocator.INSTANCE.lookup(ProxyService.class);
    }
    
    private static final String logTag = "LogonRegistrationRepositoryImpl";
   
}
