package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.ui.activity.MyBabyGoodsActivity_;
import com.renrevia.app.folk.common.ui.activity.PaymentCodeActivity_;
import com.renrevia.app.folk.common.ui.activity.ProductCreateActivity_;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * 2.34 Sell goods: Mine -> 我的宝贝 refuses to publish for a resident who is no capable person; having applied as one
 * (certified with the capable record) they publish: first a payment code is asked for
 * (a picture that is no Alipay QR code is refused); with a payment code a product is published.
 * Decoding a real QR picture needs Robolectric's native graphics, which need the test JVM to open java.io
 * (--add-opens java.base/java.io=ALL-UNNAMED); so the accepted code is stored on the server as the upload does.
 */
@RunWith(RobolectricTestRunner.class)
public class SellGoodsTest {

    @Test
    public void setAPaymentCodeThenPublishAProduct() throws Exception {
        AppHost.startServer();
        Activity main = GroupsHost.loggedIn("13800000341", "蒋五");
        ((LinearLayout) main.findViewById(R.id.mTabLayout)).getChildAt(4).performClick();
        AppHost.settle(1500);
        main.findViewById(R.id.ll_my_baby).performClick();
        Activity goods = AppHost.next(main);
        assertTrue(goods instanceof MyBabyGoodsActivity_);
        AppHost.settle(1000);
        goods.findViewById(R.id.tv_submit).performClick();
        assertEquals("no capable person yet", "只有政府认证的能人可发布", ShadowToast.getTextOfLatestToast());
        goods.finish();

        // a capable person is certified: the application made on its screen, then Mine shows them as one
        AppHost.tab(main, 0);
        GroupsHost.applyCapable(main);
        View mine = AppHost.tab(main, 4).getView();
        assertTrue("certified", AppHost.waitFor(() -> mine.findViewById(R.id.iv_capable).isSelected()));
        main.findViewById(R.id.ll_my_baby).performClick();
        goods = AppHost.next(main);
        assertTrue(goods instanceof MyBabyGoodsActivity_);
        AppHost.settle(1000);

        goods.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Activity payment = AppHost.next(goods);
        assertTrue(payment instanceof PaymentCodeActivity_);
        AppHost.settle(1000);
        payment.findViewById(R.id.ll_upload_alipay).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getChildAt(0), 0, 0);
        Intent picker = shadowOf(payment).getNextStartedActivityForResult().intent;
        shadowOf(payment).receiveResult(picker, 2, gallery(picture()));
        assertTrue(AppHost.waitFor(() -> "请上传支付宝收款码".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, FolkServer.records("payment_qrcode").size());
        AppHost.post("uploadPaymentQRcode", "{\"sessionId\":\"" + GroupsHost.session("13800000341", "蒋五")
                + "\",\"img\":\"http://127.0.0.1/files/alipay.png\",\"type\":0,\"url\":\"https://qr.alipay.com/fkx12345\"}");
        payment.finish();
        ((PtrFrameLayout) goods.findViewById(R.id.refreshView)).autoRefresh(); // pulled down: the list tells the bind
        AppHost.settle(1000);
        goods.findViewById(R.id.tv_submit).performClick();
        Activity create = AppHost.next(goods);
        assertTrue(create instanceof ProductCreateActivity_);
        AppHost.settle(1000);
        ((EditText) create.findViewById(R.id.et_title)).setText("自家土鸡蛋");
        ((EditText) create.findViewById(R.id.et_content)).setText("散养土鸡蛋，一盒三十个");
        ((EditText) create.findViewById(R.id.edit_price)).setText("45");
        create.findViewById(R.id.tv_send).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.iv_image).performClick();
        options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getChildAt(1), 1, 1);
        picker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(picker, 2, gallery(picture()));
        create.findViewById(R.id.tv_send).performClick();
        assertTrue(AppHost.waitFor(() -> FolkServer.records("product").size() == 1));
        JsonObject product = FolkServer.records("product").get(0);
        assertEquals("自家土鸡蛋", product.get("name").getAsString());
        assertEquals("45", product.get("price").getAsString());
        assertEquals(String.valueOf(AppHost.userId("13800000341")), product.get("userId").getAsString());
        assertEquals(1, product.getAsJsonArray("attachments").size());

        // the published product is edited from its row: the same product changes, no second one is made
        ((PtrFrameLayout) goods.findViewById(R.id.refreshView)).autoRefresh();
        AppHost.settle(1000);
        ListView list = goods.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        Activity edit = AppHost.next(goods);
        assertTrue(edit instanceof ProductCreateActivity_);
        AppHost.settle(1000);
        assertEquals("自家土鸡蛋", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_title)).setText("自家土鸭蛋");
        edit.findViewById(R.id.tv_send).performClick();
        assertTrue(AppHost.waitFor(() -> edit.isFinishing()));
        assertEquals(1, FolkServer.records("product").size());
        assertEquals("自家土鸭蛋", FolkServer.records("product").get(0).get("name").getAsString());
    }

    /** What the photo picker hands back: the chosen picture's path. */
    private static Intent gallery(File picture) {
        ImageModel image = new ImageModel();
        image.setImagePath(picture.getPath());
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(image);
        return new Intent().putExtra("images", images);
    }

    /** A PNG picture, as a phone's gallery would hold it. */
    private static File picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.YELLOW);
        File f = File.createTempFile("goods", ".png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (OutputStream os = new FileOutputStream(f)) {
            os.write(png.toByteArray());
        }
        return f;
    }
}
