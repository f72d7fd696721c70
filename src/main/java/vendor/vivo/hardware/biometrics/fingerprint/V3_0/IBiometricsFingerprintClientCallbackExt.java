/*
 * Defines a HIDL callback interface with one interface-specific method,
 * onCommandResponseWithBundle, alongside the base IBase methods. Proxy is the client side: it
 * writes each call into an HwParcel and sends it over a remote binder. Stub is the server side:
 * its onTransact unpacks each transaction and calls the matching method. Callers get an instance
 * through getService or castFrom, and both go through asInterface. asInterface returns an
 * in-process object if the binder's queryLocalInterface matches; otherwise it wraps the binder in
 * a Proxy and checks that Proxy's interfaceChain. Each Proxy method writes a token and its
 * arguments in a fixed order under a transaction code, and the Stub case for that code enforces
 * the same token and reads in the same order, so both sides must change together.
 */
package vendor.vivo.hardware.biometrics.fingerprint.V3_0;

import android.hidl.base.V1_0.DebugInfo;
import android.hidl.base.V1_0.IBase;
import android.os.HidlSupport;
import android.os.HwBinder;
import android.os.HwBlob;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.NativeHandle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Serves both as the contract a Stub implements and as the static entry point for turning binders
 * into usable instances, either a local object or a Proxy.
 */
public abstract interface IBiometricsFingerprintClientCallbackExt
  extends IBase
{
  /**
   * The same descriptor is also written out as a literal throughout the file, so every copy must
   * stay identical to this one.
   */
  public static final String kInterfaceName = "vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt";
  
  /**
   * Returns null for a null binder, for a remote object whose chain lacks this descriptor, and
   * when the chain query throws RemoteException.
   */
  public static IBiometricsFingerprintClientCallbackExt asInterface(IHwBinder binder)
  {
    if (binder == null) {
      return null;
    }
    // A Stub answers this query with itself, so in-process callers skip marshalling entirely.
    IHwInterface localInterface = binder.queryLocalInterface("vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt");
    if ((localInterface != null) && ((localInterface instanceof IBiometricsFingerprintClientCallbackExt))) {
      return (IBiometricsFingerprintClientCallbackExt)localInterface;
    }
    // The Proxy must exist before the check because the check is itself a remote call made through
    // it; it is dropped if the check fails.
    IBiometricsFingerprintClientCallbackExt proxy = new Proxy(binder);
    try
    {
      // Only accept the remote object if it declares this interface in its chain
      ArrayList<String> chain = proxy.interfaceChain();
      int count = chain.size();
      int index = 0;
      while (index < count)
      {
        boolean matches = chain.get(index).equals("vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt");
        if (matches) {
          return proxy;
        }
        index++;
      }
      // A reachable object whose chain holds only the base descriptor lands here and yields null
      // rather than a Proxy.
      return null;
    }
    catch (RemoteException e) {}
    return null;
  }
  
  /**
   * Goes through the object's binder, so the result is null when iface is null or when its binder
   * fails the asInterface checks.
   */
  public static IBiometricsFingerprintClientCallbackExt castFrom(IHwInterface iface)
  {
    IBiometricsFingerprintClientCallbackExt result;
    if (iface == null) {
      result = null;
    } else {
      result = asInterface(iface.asBinder());
    }
    return result;
  }
  
  /**
   * Fetches the named instance from the service manager and passes it through asInterface, so a
   * binder that fails the checks yields null.
   */
  public static IBiometricsFingerprintClientCallbackExt getService(String serviceName)
    throws RemoteException
  {
    return asInterface(HwBinder.getService("vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt", serviceName));
  }
  
  public static IBiometricsFingerprintClientCallbackExt getService(String serviceName, boolean retry)
    throws RemoteException
  {
    return asInterface(HwBinder.getService("vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt", serviceName, retry));
  }
  
  /**
   * Shorthand for the instance named "default"; the boolean overload below does the same while
   * passing a retry flag.
   */
  public static IBiometricsFingerprintClientCallbackExt getService()
    throws RemoteException
  {
    return getService("default");
  }
  
  public static IBiometricsFingerprintClientCallbackExt getService(boolean retry)
    throws RemoteException
  {
    return getService("default", retry);
  }
  
  public abstract IHwBinder asBinder();
  
  public abstract void debug(NativeHandle handle, ArrayList<String> options)
    throws RemoteException;
  
  public abstract DebugInfo getDebugInfo()
    throws RemoteException;
  
  public abstract ArrayList<byte[]> getHashChain()
    throws RemoteException;
  
  public abstract ArrayList<String> interfaceChain()
    throws RemoteException;
  
  public abstract String interfaceDescriptor()
    throws RemoteException;
  
  public abstract boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
    throws RemoteException;
  
  public abstract void notifySyspropsChanged()
    throws RemoteException;
  
  /**
   * The only method specific to this interface; its wire order is int64, three int32 values, then
   * a string.
   */
  public abstract void onCommandResponseWithBundle(long deviceId, int commandId, int arg1, int arg2, String bundle)
    throws RemoteException;
  
  public abstract void ping()
    throws RemoteException;
  
  public abstract void setHALInstrumentation()
    throws RemoteException;
  
  public abstract boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
    throws RemoteException;
  
  /**
   * Wraps a remote binder and turns each call into a transaction; linkToDeath and unlinkToDeath go
   * straight to the binder and send no transaction.
   */
  public static final class Proxy
    implements IBiometricsFingerprintClientCallbackExt
  {
    private IHwBinder mRemote;
    
    public Proxy(IHwBinder binder)
    {
      // A null binder throws NullPointerException here, so the other methods use mRemote without
      // null checks.
      mRemote = Objects.requireNonNull(binder);
    }
    
    public IHwBinder asBinder()
    {
      return mRemote;
    }
    
    public boolean equals(Object other)
    {
      return HidlSupport.interfacesEqual(this, other);
    }
    
    /**
     * Hashes by the wrapped binder, so Proxies over the same binder get equal hash codes.
     */
    public int hashCode()
    {
      return asBinder().hashCode();
    }
    
    /**
     * Flag 1 on transact makes this a one-way call, so no reply status is read and a failure on
     * the receiving side is not reported here.
     */
    public void onCommandResponseWithBundle(long deviceId, int commandId, int arg1, int arg2, String bundle)
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      // The token must match the enforceInterface check in the Stub's case 1, and the five writes
      // below must keep the order in which that case reads them.
      request.writeInterfaceToken("vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt");
      request.writeInt64(deviceId);
      request.writeInt32(commandId);
      request.writeInt32(arg1);
      request.writeInt32(arg2);
      request.writeString(bundle);
      HwParcel reply = new HwParcel();
      try
      {
        // Code 1 selects the onCommandResponseWithBundle case in the Stub's onTransact switch.
        mRemote.transact(1, request, reply, 1);
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        // The reply parcel is released on every path, including when transact throws; the request
        // is released only after transact returns.
        reply.release();
      }
    }
    
    /**
     * Uses a fixed label when the remote descriptor cannot be fetched, so toString never
     * propagates RemoteException.
     */
    public String toString()
    {
      try
      {
        String descriptor = interfaceDescriptor();
        return descriptor + "@Proxy";
      }
      catch (RemoteException e) {}
      return "[class or subclass of vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt]@Proxy";
    }
    
    /**
     * Base methods write the IBase token and use their own codes, and each code pairs with a case
     * in the Stub's onTransact.
     */
    public ArrayList<String> interfaceChain()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        mRemote.transact(256067662, request, reply, 0);
        // Reads the status word the Stub writes first, before the string vector payload that
        // follows it.
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        return reply.readStringVector();
      }
      finally
      {
        reply.release();
      }
    }
    
    public void debug(NativeHandle handle, ArrayList<String> options)
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      request.writeNativeHandle(handle);
      request.writeStringVector(options);
      HwParcel reply = new HwParcel();
      try
      {
        mRemote.transact(256131655, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        reply.release();
      }
    }
    
    public String interfaceDescriptor()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        mRemote.transact(256136003, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        return reply.readString();
      }
      finally
      {
        reply.release();
      }
    }
    
    public ArrayList<byte[]> getHashChain()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        mRemote.transact(256398152, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        ArrayList<byte[]> hashChain = new ArrayList<byte[]>();
        // Vector header: data pointer at 0, element count at 8; each element is a 32-byte hash
        HwBlob header = reply.readBuffer(16L);
        int count = header.getInt32(8L);
        // Reads the element data as a buffer embedded under the header, count * 32 bytes long, so
        // a count of 2 reads 64 bytes.
        HwBlob data = reply.readEmbeddedBuffer(count * 32, header.handle(), 0L, true);
        hashChain.clear();
        // Each hash is copied into a new 32-byte array starting at index * 32, so the second hash
        // starts at byte 32 and the list keeps no reference into the parcel.
        for (int index = 0; index < count; index++)
        {
          byte[] hash = new byte[32];
          data.copyToInt8Array(index * 32, hash, 32);
          hashChain.add(hash);
        }
        return hashChain;
      }
      finally
      {
        reply.release();
      }
    }
    
    public void setHALInstrumentation()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        // One-way like notifySyspropsChanged, because the Stub's matching case writes no reply.
        mRemote.transact(256462420, request, reply, 1);
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        reply.release();
      }
    }
    
    /**
     * Registers directly on the underlying binder, with no transaction sent.
     */
    public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
      throws RemoteException
    {
      return mRemote.linkToDeath(recipient, cookie);
    }
    
    public void ping()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        mRemote.transact(256921159, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        reply.release();
      }
    }
    
    public DebugInfo getDebugInfo()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        mRemote.transact(257049926, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        DebugInfo debugInfo = new DebugInfo();
        // DebugInfo reads its own fields after the status check, in the order that the Stub's
        // writeToParcel wrote them.
        debugInfo.readFromParcel(reply);
        return debugInfo;
      }
      finally
      {
        reply.release();
      }
    }
    
    public void notifySyspropsChanged()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        mRemote.transact(257120595, request, reply, 1);
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        reply.release();
      }
    }
    
    public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
      throws RemoteException
    {
      return mRemote.unlinkToDeath(recipient);
    }
  }
  
  /**
   * An implementation extends Stub, supplies onCommandResponseWithBundle and calls
   * registerAsService, after which incoming transactions reach onTransact; most base methods are
   * final and answered locally.
   */
  public static abstract class Stub
    extends HwBinder
    implements IBiometricsFingerprintClientCallbackExt
  {
    public Stub() {}
    
    public IHwBinder asBinder()
    {
      return this;
    }
    
    /**
     * Two 32-byte entries, the same count as interfaceChain, built into a new list on each call;
     * onTransact rejects any entry that is not exactly 32 bytes long.
     */
    public final ArrayList<byte[]> getHashChain()
    {
      return new ArrayList<byte[]>(Arrays.asList(new byte[][] { { 11, 83, 102, -26, -46, -99, 29, 58, -24, -97, -79, 14, 106, 8, 103, -31, -101, -99, -27, -83, 76, -15, -120, -86, -46, -120, -85, -59, 106, 7, 107, -66 }, { -20, Byte.MAX_VALUE, -41, -98, -48, 45, -6, -123, -68, 73, -108, 38, -83, -82, 62, -66, 35, -17, 5, 36, -13, -51, 105, 87, 19, -109, 36, -72, 59, 24, -54, 76 } }));
    }
    
    /**
     * Most specific descriptor first, then the base; a client's asInterface scans this list for
     * this interface's descriptor.
     */
    public final ArrayList<String> interfaceChain()
    {
      return new ArrayList<String>(Arrays.asList(new String[] { "vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt", "android.hidl.base@1.0::IBase" }));
    }
    
    public void debug(NativeHandle handle, ArrayList<String> options) {}
    
    public final DebugInfo getDebugInfo()
    {
      DebugInfo debugInfo = new DebugInfo();
      // Only pid is looked up; ptr and arch are left at zero.
      debugInfo.pid = HidlSupport.getPidIfSharable();
      debugInfo.ptr = 0L;
      debugInfo.arch = 0;
      return debugInfo;
    }
    
    public final String interfaceDescriptor()
    {
      return "vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt";
    }
    
    /**
     * Local object: returns true without storing the recipient or cookie, and unlinkToDeath below
     * does the same.
     */
    public final boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
    {
      return true;
    }
    
    /**
     * Reacts to the base notification by enabling binder instrumentation in this process.
     */
    public final void notifySyspropsChanged()
    {
      HwBinder.enableInstrumentation();
    }
    
    public final void ping() {}
    
    /**
     * Matches only this interface's full descriptor, not the base one, which lets asInterface hand
     * back this object directly.
     */
    public IHwInterface queryLocalInterface(String descriptor)
    {
      boolean matches = "vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt".equals(descriptor);
      if (matches) {
        return this;
      }
      return null;
    }
    
    /**
     * Publishes this object under serviceName, the name clients then pass to getService.
     */
    public void registerAsService(String serviceName)
      throws RemoteException
    {
      registerService(serviceName);
    }
    
    public final void setHALInstrumentation() {}
    
    public String toString()
    {
      return interfaceDescriptor() + "@Stub";
    }
    
    public final boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
    {
      return true;
    }
    
    /**
     * Every case enforces the token the matching Proxy method wrote before reading any arguments;
     * two-way cases write status 0, then the result, then send, while notifySyspropsChanged,
     * setHALInstrumentation and code 1 send no reply.
     */
    public void onTransact(int code, HwParcel request, HwParcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // Unknown codes fall through silently, and no reply is sent for them.
      default: 
        break;
      case 257120595: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        notifySyspropsChanged();
        break;
      case 257049926: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        DebugInfo debugInfo = getDebugInfo();
        // Status goes before the payload because the Proxy's verifySuccess reads it first.
        reply.writeStatus(0);
        debugInfo.writeToParcel(reply);
        reply.send();
        break;
      case 256921159: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        ping();
        reply.writeStatus(0);
        reply.send();
        break;
      case 256462420: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        setHALInstrumentation();
        break;
      case 256398152: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        ArrayList<byte[]> hashChain = getHashChain();
        reply.writeStatus(0);
        // Vector header: data pointer at 0, element count at 8, owns-buffer flag at 12
        HwBlob header = new HwBlob(16);
        int size = hashChain.size();
        header.putInt32(8L, size);
        // The data buffer is attached below through putBlob.
        header.putBool(12L, false);
        // One contiguous buffer of size * 32 bytes; with two hashes the entries sit at offsets 0
        // and 32.
        HwBlob data = new HwBlob(size * 32);
        for (int index = 0; index < size; index++)
        {
          long offset = index * 32;
          byte[] hash = hashChain.get(index);
          // Throws before anything is sent, so an entry of 31 bytes means no reply goes out at
          // all.
          if ((hash == null) || (hash.length != 32)) {
            throw new IllegalArgumentException("Array element is not of the expected length");
          }
          data.putInt8Array(offset, hash);
        }
        // Links the data into the header's pointer slot, so writeBuffer sends both buffers,
        // matching the Proxy's readBuffer followed by readEmbeddedBuffer.
        header.putBlob(0L, data);
        reply.writeBuffer(header);
        reply.send();
        break;
      case 256136003: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        String descriptor = interfaceDescriptor();
        reply.writeStatus(0);
        reply.writeString(descriptor);
        reply.send();
        break;
      case 256131655: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        // Reads the native handle first, then the string vector, the same order in which the Proxy
        // wrote them.
        debug(request.readNativeHandle(), request.readStringVector());
        reply.writeStatus(0);
        reply.send();
        break;
      case 256067662: 
        request.enforceInterface("android.hidl.base@1.0::IBase");
        ArrayList<String> chain = interfaceChain();
        reply.writeStatus(0);
        reply.writeStringVector(chain);
        reply.send();
        break;
      // One-way call with code 1: the arguments are read in the Proxy's write order, and no status
      // or reply is sent.
      case 1: 
        request.enforceInterface("vendor.vivo.hardware.biometrics.fingerprint@3.0::IBiometricsFingerprintClientCallbackExt");
        long deviceId = request.readInt64();
        int commandId = request.readInt32();
        int arg1 = request.readInt32();
        int arg2 = request.readInt32();
        String bundle = request.readString();
        onCommandResponseWithBundle(deviceId, commandId, arg1, arg2, bundle);
      }
    }
  }
}
