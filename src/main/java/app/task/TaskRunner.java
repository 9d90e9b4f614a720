/*
 * A Runnable that stores a target, an argument and an integer kind, and whose run() switches on
 * kind to one of thirteen numbered actions or a default toast. The actions include updating a
 * panel, storing or unregistering values, a reflective call, dispatching handlers, closing a
 * session, posting an event, opening URLs or links, answering WebView permission requests for two
 * client types, and broadcasting a file URI before showing a dialog. All three fields are final
 * and set once by a constructor. Each case casts target and argument to the types it expects, so a
 * caller must pair kind with matching objects or run() throws ClassCastException.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import cashier.web.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.concurrent.Executors;

import app.browser2.BrowserActivity;
import app.web.browser.TextDecoder;
import app.browser.DownloadStartListener;
import app.webview.BrowserChromeClient;
import app.webview.BrowserChromeClient2;
import app.webview2.ClientWrapper;
import action.ActionListener;
import ui.Callback;
import ui.DialogBuilder;
import panel.PanelState;
import compat.PermissionHelper;
import compat.ReflectCache;
import compat.ValueHolder;
import session.Session;
import session.SessionManager;
import session.SessionRegistry;
import util.Toaster;
import event.Event;
import event.EventBus;
import event.Subscriber;

/**
 * Runnable whose action is selected by {@code kind}.
 */
public final class TaskRunner implements Runnable {

   /**
    * Selects the branch in run(). Values 0 to 12 have their own case, and any other value falls to
    * the default, which shows a long toast.
    */
   public final int kind;

   /**
    * The object acted on. Its type depends on kind: a PanelHolder for 0, a File for 12, and the
    * toast text String for the default case.
    */
   public final Object target;

   /**
    * The second operand. For example, it is the ValueHolder that receives target for kind 1, and
    * the Context for kind 12 and for the default case.
    */
   public final Object argument;

   public TaskRunner(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   /**
    * Sets the same fields as the constructor above but takes argument first. The two differ only
    * in parameter order, so a swapped call still compiles but fails its cast in run().
    */
   public TaskRunner(Object argument, Object target, int kind) {
      this.kind = kind;
      this.argument = argument;
      this.target = target;
   }

   /**
    * Fixes kind to 6 and wraps a new ClientWrapper(10) as the argument. run() then posts that
    * wrapper's current() event to this bus.
    */
   public TaskRunner(EventBus eventBus) {
      this.kind = 6;
      this.target = eventBus;
      this.argument = new ClientWrapper(10);
   }

   /** No-op helper. */
   public static String placeholder() { return ""; }

   /** No-op helper; both arguments are ignored. */
   public static void marker(String ignore1, String ignore2) {}

   /**
    * Decodes the Base64 input and picks one segment of it; returns the input
    * unchanged when decoding fails.
    */
   public static String decodeBase64Text(String encoded) {
      String picked;
      try {
         Thread.currentThread();
         // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
         // catch below turns into returning the input unchanged.
         byte[] bytes = Base64.decode(encoded, 0);
         System.currentTimeMillis();
         // The bytes are turned into text with the platform default charset.
         String text = new String(bytes);
         placeholder();
         Executors.defaultThreadFactory();
         String[] parts = text.split("");
         SystemClock.uptimeMillis();
         // Takes the second element of the split. If the split yields fewer than two elements, the
         // ArrayIndexOutOfBoundsException is caught and the original encoded string is returned.
         picked = parts[1];
      } catch (Exception e) {
         placeholder();
         return encoded;
      }
      Looper.getMainLooper();
      placeholder();
      marker("\\'", "\\'");
      placeholder();
      marker("'", "'");
      // Turns backslash-escaped single quotes into plain ones, so it\'s becomes it's.
      String unescaped = picked.replace("\\'", "'");
      placeholder();
      marker("", "");
      placeholder();
      marker("\n", "\n");
      // String.replace matches its arguments literally, not as regular expressions, so none of
      // these replacement passes interprets special characters.
      String withBreaks = unescaped.replace("", "\n");
      placeholder();
      marker("", "");
      placeholder();
      Resources.getSystem();
      String result = withBreaks.replace("", "");
      System.currentTimeMillis();
      placeholder();
      return result;
   }

   @Override
   public final void run() {
      // Only case 0 uses this flag. It records whether the transition was ready or applied, and so
      // whether it gets stored on the holder.
      boolean shown = false;
      switch (this.kind) {
         case 0: {
            PanelHolder panelHolder = (PanelHolder) this.target;
            PanelState panelState = panelHolder.state;
            // The listener is notified before the view check, so it fires even when the panel's
            // view is detached.
            if (!(panelState == null || panelState.listener == null)) {
               panelState.listener.notifyChanged(panelState);
            }
            View view = (View) panelHolder.view;
            // A null window token means the view is not attached to a window. In that case the
            // transition is skipped, but the tracker is still cleared below.
            if (!(view == null || view.getWindowToken() == null)) {
               PanelTransition panelTransition = (PanelTransition) this.argument;
               // A ready transition is kept as is. Otherwise one with a pending value is applied
               // with zeros and false flags first. In either case it becomes the holder's pending
               // transition.
               if (panelTransition.isReady()) {
                  shown = true;
               } else if (panelTransition.pending != null) {
                  panelTransition.apply(0, 0, false, false);
                  shown = true;
               }
               if (shown) {
                  panelHolder.pending = panelTransition;
               }
            }
            // Cleared on every path through case 0, whether or not a transition was stored.
            panelHolder.tracker = null;
            return;
         }
         // Overwrites the holder's value with target. Nothing else is changed.
         case 1: {
            ((ValueHolder) this.argument).value = this.target;
            return;
         }
         case 2: {
            Application application = (Application) this.argument;
            ValueHolder callbacks = (ValueHolder) this.target;
            // target is passed as the callbacks object to unregister, so it must be the same
            // instance that was registered earlier.
            application.unregisterActivityLifecycleCallbacks(callbacks);
            return;
         }
         case 3: {
            // The cached three-argument method is preferred and is invoked on argument with
            // target, false and a decoded string. When it is null, the two-argument fallback is
            // used instead.
            Method method = ReflectCache.method;
            try {
               if (method != null) {
                  Object token = this.target;
                  Object receiver = this.argument;
                  Object[] args = new Object[3];
                  args[0] = token;
                  args[1] = Boolean.FALSE;
                  args[2] = TextDecoder.decodeBase64Text(decodeBase64Text(""));
                  method.invoke(receiver, args);
                  return;
               }
               ReflectCache.fallbackMethod.invoke(this.argument, this.target, Boolean.FALSE);
               return;
            } catch (RuntimeException e) {
               // Only a plain RuntimeException with a matching message is rethrown; others are swallowed.
               if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                  String message = e.getMessage();
                  // Only this prefix match lets the exception escape run(). A NullPointerException
                  // from a null fallback method is a subclass rather than RuntimeException itself,
                  // so it is swallowed.
                  if (message.startsWith(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                     throw e;
                  }
               }
               return;
            } catch (Throwable t) {
               // Checked failures such as InvocationTargetException or IllegalAccessException land
               // here. They are logged at error level and not rethrown.
               String tag = TextDecoder.decodeBase64Text(decodeBase64Text(""));
               Log.e(tag, TextDecoder.decodeBase64Text(decodeBase64Text("")), t);
               return;
            }
         }
         case 4: {
            ClientWrapper clientWrapper = (ClientWrapper) this.target;
            Subscriber subscriber = (Subscriber) this.argument;
            // A null subscriber skips the lookup and ends in the IllegalArgumentException below.
            if (subscriber != null) {
               String key = TextDecoder.decodeBase64Text(decodeBase64Text(""));
               LinkedList linkedList = clientWrapper.handlers.get(key);
               if (linkedList == null) {
                  // The second lookup holds the monitor of the interned key. Every equal key
                  // string interns to the same object, so this waits for any code holding that
                  // same lock before reading again.
                  synchronized (key.intern()) {
                     linkedList = clientWrapper.handlers.get(key);
                  }
               }
               if (linkedList != null) {
                  ClientWrapper.dispatch(linkedList, subscriber);
               }
               return;
            }
            clientWrapper.getClass();
            throw new IllegalArgumentException(TextDecoder.decodeBase64Text(decodeBase64Text("")));
         }
         case 5: {
            SessionRegistry sessionRegistry = (SessionRegistry) this.target;
            ((SessionManager) sessionRegistry.holder.manager).close((Session) this.argument);
            sessionRegistry.sessions.remove(Integer.valueOf(((Session) this.argument).id));
            return;
         }
         case 6: {
            // If the wrapper has no current event, nothing is posted and IllegalStateException is
            // thrown.
            Event current = ((ClientWrapper) this.argument).current();
            if (current != null) {
               ((EventBus) this.target).post(current);
               return;
            }
            throw new IllegalStateException(TextDecoder.decodeBase64Text(decodeBase64Text("")));
         }
         // Loads the URL string held in argument into the activity.
         case 7: {
            ((BrowserActivity) this.target).loadUrl((String) this.argument);
            return;
         }
         case 8: {
            Callback callback = (Callback) this.target;
            // When openLink returns false, a NoAppToast built with 10 and this runner is posted to
            // the browser's main handler, so it runs on that handler's thread.
            if (!callback.browser.openLink(callback.browser.activity, (String) this.argument)) {
               callback.browser.mainHandler.post(new NoAppToast(10, this));
            }
            return;
         }
         case 9: {
            DownloadStartListener downloadStartListener = (DownloadStartListener) this.target;
            // Same as case 8 but reached through the download listener's browser, and the posted
            // NoAppToast gets 11.
            if (!downloadStartListener.browser.openLink(downloadStartListener.browser.activity, (String) this.argument)) {
               downloadStartListener.browser.mainHandler.post(new NoAppToast(11, this));
            }
            return;
         }
         case 10: {
            BrowserChromeClient browserChromeClient = (BrowserChromeClient) this.target;
            PermissionRequest permissionRequest = (PermissionRequest) this.argument;
            // Each requested resource is checked against encoded substrings. A later match
            // overwrites permission, so the last matching resource, and within it the last
            // matching test, decides the single permission that is checked.
            String[] resources = permissionRequest.getResources();
            browserChromeClient.getClass();
            int length = resources.length;
            placeholder();
            marker("", "");
            String permission = "";
            for (int index = 0; index < length; index++) {
               String resource = resources[index];
               placeholder();
               marker("", "");
               if (resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                  placeholder();
                  ViewConfiguration.getLongPressTimeout();
                  permission = TextDecoder.decodeBase64Text(decodeBase64Text(""));
               } else {
                  placeholder();
                  marker("", "");
                  if (resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                     placeholder();
                     ViewConfiguration.getLongPressTimeout();
                     permission = TextDecoder.decodeBase64Text(decodeBase64Text(""));
                  }
               }
               placeholder();
               Looper.getMainLooper();
               if (!resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                  placeholder();
                  Parcel.obtain();
                  if (!resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                     continue;
                  }
               }
               placeholder();
               marker("", "");
               permission = TextDecoder.decodeBase64Text(decodeBase64Text(""));
            }
            // allowed stays true when no resource matched, which leaves permission empty, or when
            // the context is null. In those cases every resource is granted.
            boolean allowed = true;
            if (!"".equals(permission)) {
               Context context = browserChromeClient.state.context;
               String[] permissions = {permission};
               if (context != null) {
                  boolean granted = true;
                  // Below API 23 permissions are granted at install time, so the runtime check is
                  // skipped and granted stays true.
                  if (Build.VERSION.SDK_INT >= 23) {
                     boolean missing = false;
                     for (String name : permissions) {
                        if (PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                           missing = true;
                           break;
                        }
                     }
                     if (missing) {
                        // The context is cast to Activity here. granted is cleared right after the
                        // request, so this web request is denied even if the user grants the
                        // permission afterwards.
                        PermissionHelper.requestPermissions((Activity) context, permissions);
                        granted = false;
                     }
                  }
                  if (!granted) {
                     allowed = false;
                     Context toastContext = browserChromeClient.state.context;
                     placeholder();
                     marker("", "");
                     Toaster.show(toastContext, TextDecoder.decodeBase64Text(decodeBase64Text("")));
                  }
               }
            }
            if (allowed) {
               // Grants the full resource list read again from the request, not only the matched
               // one.
               permissionRequest.grant(permissionRequest.getResources());
            } else {
               permissionRequest.deny();
            }
            placeholder();
            return;
         }
         case 11: {
            // Mirrors case 10 for the other PermissionRequest type, with the context read from
            // pageHolder instead of state.
            BrowserChromeClient2 browserChromeClient2 = (BrowserChromeClient2) this.target;
            com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.argument;
            String[] resources = permissionRequest.getResources();
            browserChromeClient2.getClass();
            int length = resources.length;
            placeholder();
            System.nanoTime();
            String permission = "";
            for (int index = 0; index < length; index++) {
               String resource = resources[index];
               placeholder();
               Runtime.getRuntime();
               if (resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                  placeholder();
                  SystemClock.elapsedRealtime();
                  permission = TextDecoder.decodeBase64Text(decodeBase64Text(""));
               } else {
                  placeholder();
                  marker("", "");
                  if (resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                     placeholder();
                     SystemClock.elapsedRealtime();
                     permission = TextDecoder.decodeBase64Text(decodeBase64Text(""));
                  }
               }
               placeholder();
               Calendar.getInstance();
               if (!resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                  placeholder();
                  SystemClock.elapsedRealtime();
                  if (!resource.contains(TextDecoder.decodeBase64Text(decodeBase64Text("")))) {
                     continue;
                  }
               }
               placeholder();
               marker("", "");
               permission = TextDecoder.decodeBase64Text(decodeBase64Text(""));
            }
            boolean allowed = true;
            if (!"".equals(permission)) {
               Context context = browserChromeClient2.pageHolder.context;
               String[] permissions = {permission};
               if (context != null) {
                  boolean granted = true;
                  if (Build.VERSION.SDK_INT >= 23) {
                     boolean missing = false;
                     for (String name : permissions) {
                        if (PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                           missing = true;
                           break;
                        }
                     }
                     if (missing) {
                        PermissionHelper.requestPermissions((Activity) context, permissions);
                        granted = false;
                     }
                  }
                  if (!granted) {
                     allowed = false;
                     Context toastContext = browserChromeClient2.pageHolder.context;
                     placeholder();
                     marker("", "");
                     Toaster.show(toastContext, TextDecoder.decodeBase64Text(decodeBase64Text("")));
                  }
               }
            }
            // Either grants every requested resource or denies the whole request. There is no
            // partial grant.
            if (allowed) {
               permissionRequest.grant(permissionRequest.getResources());
            } else {
               permissionRequest.deny();
            }
            placeholder();
            return;
         }
         case 12: {
            Context context = (Context) this.argument;
            File file = (File) this.target;
            // The file is sent as a file URI in a broadcast whose action is a decoded string, and
            // only then is the dialog built.
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(TextDecoder.decodeBase64Text(decodeBase64Text("")), uri));
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            dialogBuilder.params.title = dialogBuilder.params.context.getText(R.string.b6);
            // The message is a format resource filled with the File, which String.format renders
            // through its toString() path.
            dialogBuilder.params.message = String.format(context.getString(R.string.ap), file);
            // Both buttons get an ActionListener bound to this runner: 1 for the positive button
            // and 0 for the negative one.
            ActionListener actionListener = new ActionListener(this, 1);
            dialogBuilder.params.positiveLabel = dialogBuilder.params.context.getText(R.string.ai);
            dialogBuilder.params.positiveListener = actionListener;
            dialogBuilder.setNegativeListener(new ActionListener(this, 0));
            Dialog dialog = dialogBuilder.create();
            // A non-cancelable dialog cannot be dismissed by back or an outside touch, so one of
            // the two buttons must be pressed.
            dialog.setCancelable(false);
            dialog.show();
            return;
         }
         default: {
            // Here argument is the Context and target is the text, the reverse of what the field
            // names suggest.
            Toast.makeText((Context) this.argument, (String) this.target, Toast.LENGTH_LONG).show();
            return;
         }
      }
   }
}
