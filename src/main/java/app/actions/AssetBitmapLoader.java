/*
 * Runs as a coroutine body that turns the byte payload of an ApiOut into a Bitmap. It returns
 * ApiOut.Ok holding the bitmap, or an ApiOut.Err with the code "asset_unreadable" when decoding
 * fails. The ApiOut is fixed at construction. create copies it into a fresh instance for each
 * start, and invoke runs that instance straight through with no suspension point.
 */
package app.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talralix.parent.core.ApiOut;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/// Decodes the bytes of a successful [ApiOut] into a bitmap; bytes that
/// can't be decoded give an "asset_unreadable" error instead.
public final class AssetBitmapLoader extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public Object L$0;
    public final ApiOut out;

    public AssetBitmapLoader(ApiOut apiOut, Continuation continuation) {
        super(2, continuation);
        this.out = apiOut;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        AssetBitmapLoader loader = new AssetBitmapLoader(out, continuation);
        // The coroutine scope is kept in L$0, but invokeSuspend does not read it.
        loader.L$0 = scope;
        return loader;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AssetBitmapLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        ApiOut outInfo = out;
        Object decoded;
        try {
            // The cast to ApiOut.Ok sits inside the try, so an Err input throws ClassCastException
            // and also ends up as the asset_unreadable error. decodeByteArray itself returns null
            // for bytes it cannot decode.
            decoded = BitmapFactory.decodeByteArray((byte[]) ((ApiOut.Ok) outInfo).getData(), 0,
                    ((byte[]) ((ApiOut.Ok) outInfo).getData()).length);
        } catch (Throwable error) {
            decoded = ResultKt.createFailure(error);
        }
        Bitmap bitmap = (Bitmap) (decoded instanceof Result.Failure ? null : decoded);
        return bitmap != null ? new ApiOut.Ok<>(bitmap)
                : new ApiOut.Err("\u8fd9\u5f20\u56fe\u5728\u670d\u52a1\u5668\u4e0a\u8bfb\u4e0d\u51fa\u6765\u4e86\uff0c\u53ef\u80fd\u8981\u91cd\u65b0\u62cd\u4e00\u6b21",
                "asset_unreadable", 200);
    }
}
