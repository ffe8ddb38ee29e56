/*
 * Forwards each request unchanged and returns its response, reading System.nanoTime before the
 * call and again in finally, so the second reading happens on success and on exception alike.
 */
package app.cache.store.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TimingInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        long t1 = System.nanoTime();
        try
        {
            return chain.proceed(chain.request());
        }
        catch(Exception e)
        {
            throw  e;
        }
        finally
        {
            long t2 = System.nanoTime();
        }
    }
}
