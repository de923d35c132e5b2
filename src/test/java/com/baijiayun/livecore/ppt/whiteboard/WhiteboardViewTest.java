package com.baijiayun.livecore.ppt.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.ppt.PPTView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import app.classroom.model.RoomInfo;
import app.room.LiveConstants.BoardTool;
import app.room.LiveConstants.ShapeType;
import app.room.LiveConstants.UserRole;
import app.shape.BaseShape;
import app.shape.BitmapShape;
import drawing.DrawHelper;
import drawing.ShapeConverter;

/** R17, B1: shapes the teacher draws and erases on her board show on the student's board. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardViewTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** The screen's first whiteboard page. */
    private static WhiteboardView board(LiveRoomBaseActivity screen) {
        ViewPager pager = (ViewPager) screen.getController().getPPTView().getChildAt(0);
        return (WhiteboardView) pager.findViewWithTag(0);
    }

    /** How many shapes the board holds in the named list (drawn, or kept until the page has a size). */
    private static int count(WhiteboardView board, String list) {
        try {
            Field field = WhiteboardView.class.getDeclaredField(list);
            field.setAccessible(true);
            return ((List<?>) field.get(board)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A shape drawn on page 0 of the whiteboard, as the board sends it. */
    private static RoomInfo shape(String id, ShapeType type) {
        BaseShape shape = DrawHelper.createShape(type, new Paint(), 0f, UserRole.Teacher);
        shape.shapeId = id;
        shape.pageId = "0_0";
        shape.setOrigin(new LPPointF(10, 10));
        shape.setEndPoint(new LPPointF(100, 80));
        return ShapeConverter.toShapeData(ShapeConverter.toModel(shape, 400, 300, 0, 0, 0));
    }

    private LiveRoomBaseActivity teacher;
    private WhiteboardView sam;

    private PPTView enter() throws InterruptedException {
        teacher = stand.enter("9701", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9702", "Sam", RoomStand.STUDENT);
        assertTrue(RoomStand.await(() -> board(student) != null && board(student).getCurrentWidth() > 0));
        sam = board(student);
        return teacher.getController().getPPTView();
    }

    @Test
    public void shapesThatComeBeforeThePageHasASizeAreAllKept() throws Exception {
        PPTView tia = enter();
        int width = sam.getCurrentWidth();
        // The page image is not there yet.
        sam.setCurrentWidth(0);
        for (RoomInfo info : new RoomInfo[]{shape("sq-1", ShapeType.Rect), shape("ln-2", ShapeType.StraightLine)}) {
            // As a web client sends it: the wire id is the shape's id.
            info.sid = null;
            tia.onShapeSend("0", 0, info);
        }
        assertTrue(RoomStand.await(() -> count(sam, "pendingShapes") == 2));
        sam.setCurrentWidth(width);
        assertEquals(2, count(sam, "shapes"));
    }

    @Test
    public void anEraserDeleteLeavesTheOtherBoard() throws Exception {
        PPTView tia = enter();
        tia.onShapeSend("0", 0, shape("sq-1", ShapeType.Rect));
        tia.onShapeSend("0", 0, shape("ln-2", ShapeType.StraightLine));
        assertTrue(RoomStand.await(() -> count(sam, "shapes") == 2));
        // What her eraser tells the room for each stroke it takes away.
        tia.onShapeDelete("0", 0, "sq-1");
        tia.onShapeDelete("0", 0, "ln-2");
        assertTrue(RoomStand.await(() -> count(sam, "shapes") == 0));
    }

    /** A tap with her rectangle tool draws nothing, so nothing of it reaches the student's board. */
    @Test
    public void aTapWithTheRectangleToolSendsNoShape() throws Exception {
        enter();
        assertTrue(RoomStand.await(() -> board(teacher) != null && board(teacher).getCurrentWidth() > 0));
        WhiteboardView tia = board(teacher);
        tia.setPPTEditMode(BoardTool.ShapeMode);
        tia.setCustomShapeType(ShapeType.Rect);
        touch(tia, MotionEvent.ACTION_DOWN, 50, 50);
        touch(tia, MotionEvent.ACTION_UP, 50, 50);
        touch(tia, MotionEvent.ACTION_DOWN, 50, 50);
        touch(tia, MotionEvent.ACTION_MOVE, 150, 120);
        touch(tia, MotionEvent.ACTION_UP, 150, 120);
        assertEquals(1, count(tia, "shapes"));
        String drawn = ((BaseShape) shapes(tia).get(0)).shapeId;
        assertTrue(RoomStand.await(() -> shapes(sam).stream().anyMatch(shape -> drawn.equals(((BaseShape) shape).shapeId))));
        assertEquals(1, count(sam, "shapes"));
    }

    /** Her eraser on an empty part of the page leaves the image that lies elsewhere on it. */
    @Test
    public void anEraserAwayFromAnImageLeavesIt() throws Exception {
        enter();
        assertTrue(RoomStand.await(() -> board(teacher) != null && board(teacher).getCurrentWidth() > 0));
        WhiteboardView tia = board(teacher);
        BitmapShape image = new BitmapShape(new Paint(), 0f);
        image.shapeId = "img-1";
        image.setOrigin(new LPPointF(10, 10));
        image.setWidth(40);
        image.setHeight(30);
        tia.addShapeModel(image);
        tia.setPPTEditMode(BoardTool.EraserMode);
        touch(tia, MotionEvent.ACTION_DOWN, 300, 200);
        touch(tia, MotionEvent.ACTION_UP, 300, 200);
        assertEquals(1, count(tia, "shapes"));
    }

    private static void touch(WhiteboardView board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.onTouchEvent(event);
        event.recycle();
    }

    private static List<?> shapes(WhiteboardView board) {
        try {
            Field field = WhiteboardView.class.getDeclaredField("shapes");
            field.setAccessible(true);
            return (List<?>) field.get(board);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
