/*
 * Passes each request on and returns its response unchanged. It reads the Ab-Current-List header,
 * a comma-separated list of integer codes, and hands those codes to ABTestingManager as a
 * SparseBooleanArray with each code set to true.
 */
package app.cache.store.interceptor;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import java.io.IOException;

import app.abtest.ABTestingManager;
import app.base2.BaseApplication;
import okhttp3.Interceptor;
import okhttp3.Response;

public class CurrentListInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Response originalResponse = chain.proceed(chain.request());
        if(originalResponse != null)
        {
            try
            {
                String currentList = originalResponse.header("Ab-Current-List");
                if(!TextUtils.isEmpty(currentList))
                {
                    String[] splitCurrentList = currentList.split(",");
                    SparseBooleanArray codesInTesting = new SparseBooleanArray();
                    for(int i = 0; i < splitCurrentList.length; i++)
                    {
                        // Integer.parseInt rejects spaces and non-digits, so "3, 7" throws and the
                        // catch stores no codes for this response, while "3,7" stores 3 and 7.
                        int code = Integer.parseInt(splitCurrentList[i]);
                        codesInTesting.append(code, true);
                    }
                    ABTestingManager.setCodesInTesting(BaseApplication.sApplication.getApplicationContext(), codesInTesting);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return originalResponse;
    }
}
