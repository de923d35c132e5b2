/*
 * Client side of a Binder interface. asInterface turns a service's IBinder into an IOpenId: it
 * returns the local object when caller and service share a process, and otherwise a proxy that
 * marshals calls into Parcels. The proxy's requestOpenId sends three strings in one transaction
 * and reads one string back.
 */
package app.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenId extends IInterface {

    public static abstract class OpenIdStub extends Binder implements IOpenId {

        /**
         *  将服务端的Binder对象转换为IOpenId对象
         * @param binder 服务端定义的Binder对象
         * @return IOpenId对象
         */
        public static IOpenId asInterface(IBinder binder){
            if(binder == null){
                return null;
            }
            //同一个进程，返回本地对象
            IInterface iInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if(iInterface!= null && iInterface instanceof IOpenId){
                return (IOpenId) iInterface;
            }
            //跨进程访问，则返回一个OpenIdProxy对象
            return new OpenIdProxy(binder);
        }

        public static class OpenIdProxy implements IOpenId {
            public IBinder binder;//与服务端交互的句柄
            public OpenIdProxy(IBinder binder){
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public String requestOpenId(String appid, String apiKey, String rsa) throws RemoteException {

                Parcel data = Parcel.obtain();//请求包
                Parcel reply = Parcel.obtain();//回应包
                String result;

                try{
                    //写数据
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");//这串字符串建议写包名+类名，相当于唯一识别码
                    // Argument order must match the order in which the service reads them.
                    data.writeString(appid);
                    data.writeString(apiKey);
                    data.writeString(rsa);

                    //发送数据
                    binder.transact(Binder.FIRST_CALL_TRANSACTION,data,reply,0);
                    //取值异常
                    reply.readException();
                    //取值
                    result = reply.readString();
                }
                finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
                }
            }
        }
}
