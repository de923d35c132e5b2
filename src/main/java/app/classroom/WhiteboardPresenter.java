/*
 * Bridges a whiteboard view and the room server: the PptEventCallback methods turn drawing events
 * into room-server requests, and incoming shape streams reach registered listeners on the main
 * thread. Add and delete flows are merged and dispatched by message type, shape updates from the
 * current user are dropped unless they hold one text shape, and laser positions are sampled every
 * 50 ms and shown as a pointer that is removed after three seconds without updates. Cleared pages
 * pass through a debounced ObservableValue before being appended. A primary listener, when set,
 * receives remote laser shapes in place of the listener list.
 */
package app.classroom;

import android.text.TextUtils;

import app.room.LiveConstants;
import app.room.RoomSession;

import app.util.ViewUtils;
import app.util.ObservableValue;

import app.classroom.model.RoomInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import app.model2.ShapeUpdate;
import app.model2.DocPageState;
import app.model2.UserPageInfo;
import app.model2.BoolResult;
import app.model2.BaseMessage;
import app.model2.ShapeRef;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WhiteboardPresenter extends BasePresenter implements PptEventCallback
{
	/**
	 * Used both as the laser sampling window and as the debounce window for cleared pages.
	 */
	private static final int THROTTLE_MS = 50;
	/**
	 * When set, receives remote laser shapes exclusively; setPrimaryListener also takes it out of
	 * the list.
	 */
	private Listener primaryListener;
	private Disposable sketchSubscription;
	private Disposable messageSubscription;
	/**
	 * Three-second removal timer, restarted by each remote laser shape.
	 */
	private Disposable laserTimer;
	private Disposable storeSubscription;
	private Disposable filterSubscription;
	private Disposable penSubscription;
	private Disposable laserSubscription;
	private Disposable eraseSubscription;
	/**
	 * Holds the latest cleared page; the debounce means only the last one within 50 ms is
	 * appended.
	 */
	private final ObservableValue<DocPageState> pendingShapes = new ObservableValue<>();

	private List<Listener> listeners;
	/**
	 * Emits repaint success flags; completed by release.
	 */
	private PublishSubject<Boolean> readySubject;

	public WhiteboardPresenter(RoomSession repository, Listener listener)
	{
		super(repository);
		listeners = new ArrayList<>();

		// A null listener is skipped, so the list holds only non-null entries.
		if (listener != null)
		{
			listeners.add(listener);
		}

		readySubject = PublishSubject.create();

		start();
	}

	@Override
	public void onPageRemoved(DocPageState page)
	{
		getRepository().getRoomServer().requestShapeUpdate(page);
	}

	@Override
	public void onImageReady(ShapeRef shape)
	{
		// Delegates with cleared false; onImageLoaded blanks shapeId before asking for the delete.
		onImageLoaded(shape, false);
	}

	@Override
	public void onImageCleared(ShapeRef shape)
	{
		// Routes through onTextLoaded, so the shapeId is kept, unlike onImageReady.
		onTextLoaded(shape, false);
	}

	public static BaseMessage asSessionEvent(ShapeRef event) throws Exception
	{
		// Identity upcast to BaseMessage.
		return event;
	}

	@Override
	public void onDocShown(DocPageState docPage, boolean back)
	{

		getRepository().getRoomServer().requestShapeUpdate(docPage, back);
	}

	public void addListener(Listener listener)
	{
		// No duplicate check: a listener added twice receives each event twice.
		if (listeners != null && listener != null)
			listeners.add(listener);
	}

	// Passes updates from other users, and own updates only when they hold a single text shape.
	private boolean isOwnTextMessage(ShapeUpdate event) throws Exception
	{
		return !event.userId.equals(getRepository().getCurrentUser().getDisplayName())
		|| (event.shapeList != null && event.shapeList.size() == 1 && event.shapeList.get(0).getRole() == LiveConstants.ShapeType.Text);
	}

	public static BaseMessage asShapeEvent(DocPageState docPageState) throws Exception
	{
		return docPageState;
	}

	private void dispatchMessages(ShapeUpdate event) throws Exception
	{
		// Null or empty shape lists are not forwarded to listeners.
		List<RoomInfo> shapes = event.shapeList;

		if (shapes!= null && shapes.size() > 0)
		{
			for (Listener listener : listeners)
			{
				listener.onShapesUpdate(event);
			}
		}
	}

	private void onRemoteShape(DocPageState docPageState) throws Exception
	{
		// Own shapes are not shown as a pointer
		if(getRepository().getCurrentUser().getDisplayName().equals(docPageState.userId))
		{
			return;
		}

		// The incoming object is rewritten in place with fixed ids, so each new pointer replaces
		// the same shape, the one with id "laser" that onLaserTimeout removes.
		docPageState.pageInfo.sid = "laser";
		docPageState.pageInfo.roomId = "laser_shape";

		// Freehand roles are shown as a mouse pointer instead of a stroke.
		if(docPageState.pageInfo.getRole() == LiveConstants.ShapeType.Doodle || docPageState.pageInfo.getRole() == LiveConstants.ShapeType.MarkerDoodle)
		{
			docPageState.pageInfo.setRole(LiveConstants.ShapeType.Mouse);
		}

		if(primaryListener != null)
		{
			// The primary listener takes the shape alone: no removal timer starts and the list is
			// not notified.
			primaryListener.onShapeAdded(docPageState);
			return;
		}
		// Restarting the timer means the pointer disappears only three seconds after the last
		// update.
		ViewUtils.disposeIfActive(laserTimer);
		final String docId = docPageState.docId;
		final int page = docPageState.page;
		// Remove the pointer again after three seconds without updates
		laserTimer = Observable.timer(3L, TimeUnit.SECONDS)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(time -> this.onLaserTimeout(docId, page, time));


		// The single pointer shape is wrapped in a ShapeUpdate for the given doc and page.
		ShapeUpdate update = new ShapeUpdate();
		update.docId = docPageState.docId;
		update.pageIndex = docPageState.page;
		update.shapeList = new ArrayList<>();
		update.shapeList.add(docPageState.pageInfo);
		for (Listener listener : listeners)
		{
			listener.onShapesUpdate(update);
		}
	}

	private void onLaserTimeout(String docId, int page, Long aLong) throws Exception
	{
		// Removal reference for the "laser" shape on the doc and page captured when the timer
		// started.
		ShapeRef shape = new ShapeRef();
		shape.docId = docId;
		shape.position = page;
		shape.shapeId = "laser";
		for (Listener listener : listeners)
		{
			listener.onShapeRemoved(shape);
		}
	}
	private void notifyShapeUpdated(DocPageState docPageState) throws Exception
	{
		for (Listener l : listeners)
		{
			l.onShapeUpdated(docPageState);
		}
	}

	private void storeShape(DocPageState remoteShape) throws Exception
	{
		getRepository().getRoomServer().requestShapeAppend(remoteShape);
	}
	private void stampSender(RoomInfo event)
	{
		// A null shape is left alone; otherwise the current user's name is written into fontFamily
		// before the request goes out.
		if(event == null)
			return;

		event.fontFamily = getRepository().getCurrentUser().name;
	}
	private void start()
	{
		// Delete messages are upcast to BaseMessage so they can merge with the add flow into one
		// stream.
		Flowable<BaseMessage> imageFlow = getRepository().getRoomServer().getFlowableOfShapeDel()
		.map(event -> (BaseMessage) event);

		// Shape add and delete messages of both streams are handled together
		messageSubscription = getRepository().getRoomServer().getFlowableOfShapeAdd()
		.map(event -> (BaseMessage) event)
		.mergeWith(imageFlow)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(this::onSessionEvent);

		penSubscription = getRepository().getRoomServer().getObservableOfShapeAll()
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(this::onPenEvent);

		filterSubscription = getRepository().getRoomServer().getFlowableOfShapeUpdate()
		.filter(this::isOwnTextMessage)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(this::dispatchMessages);

		// sample keeps at most the latest laser shape in each 50 ms window, dropping the rest.
		sketchSubscription = getRepository().getRoomServer().getFlowableOfShapeLaser()
		.sample(THROTTLE_MS, TimeUnit.MILLISECONDS)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(docPageState -> this.onRemoteShape(docPageState));


		eraseSubscription = getRepository().getRoomServer().getFlowableOfShapeAppend()
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(this::notifyShapeUpdated);

		// debounce appends a cleared page only after 50 ms pass with no newer one.
		storeSubscription = pendingShapes.asObservable()
		.debounce(THROTTLE_MS, TimeUnit.MILLISECONDS)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(this::storeShape);

		laserSubscription = getRepository().getRoomServer().getObservableOfBdsRepaint()
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(this::emitReady);
	}

	private void emitReady(BoolResult boolResult) throws Exception
	{
		readySubject.onNext(boolResult.success);
	}

	private void onSessionEvent(BaseMessage event) throws Exception
	{
		// Plain and "s_"-prefixed types are handled alike; the casts rely on the message type
		// matching the concrete class.
		if ("shape_add".equals(event.messageType)
		|| "s_shape_add".equals(event.messageType))
		{
			DocPageState doc = (DocPageState) event;

			for (Listener listener : listeners)
			{
				listener.onShapeAdded(doc);
			}
		}
		else if (
			("shape_del".equals(event.messageType)
				|| "s_shape_del".equals(event.messageType)))
		{
			ShapeRef doc = (ShapeRef) event;
			// An empty shapeId means clear the page, as onImageLoaded and onZoomChange send;
			// otherwise a single shape is removed.
			if (TextUtils.isEmpty(doc.shapeId))
			{
				for (Listener listener : listeners)
				{
					listener.onShapeCleared(doc);
				}
			}
			else
			{
				for (Listener listener : listeners)
				{
					listener.onShapeRemoved(doc);
				}
			}
		}
	}

	private void onPenEvent(ShapeUpdate obj) throws Exception
	{
		for (Listener listener : listeners)
		{
			listener.onPenUpdate(obj);
		}
	}

	@Override
	public void onDocLoaded(DocPageState doc)
	{
		// The sender name is stamped before the laser request so receivers see it.
		stampSender(doc.pageInfo);
		getRepository().getRoomServer().requestShapeLaser(doc);
	}

	@Override
	public void onSlideShown(ShapeUpdate doc)
	{
		getRepository().getRoomServer().requestShapeUpdate(doc);
	}

	@Override
	public void onPageShown(DocPageState pageState, boolean back)
	{
		// Sends an append request directly, bypassing the debounce used by onPageCleared.
		getRepository().getRoomServer().requestShapeAppend(pageState, back);
	}

	@Override
	public void onPageHidden(DocPageState pageState, boolean back)
	{
		stampSender(pageState.pageInfo);
		getRepository().getRoomServer().requestShapeLaser(pageState, back);
	}
	
	@Override
	public void onPageCleared(DocPageState pageState)
	{
		// Goes through the debounced pendingShapes instead of a direct request.
		pendingShapes.setValue(pageState);
	}

	@Override
	public void onPageStepped(DocPageState pageState, int index, boolean back)
	{
		stampSender(pageState.pageInfo);
		getRepository().getRoomServer().requestShapeAdd(pageState, index, back);
	}

	@Override
	public void onStepUpdate(DocPageState pageState, int index)
	{
		stampSender(pageState.pageInfo);
		getRepository().getRoomServer().requestShapeAdd(pageState, index);
	}

	@Override
	public void onPageChange(ShapeUpdate shape, boolean down)
	{
		getRepository().getRoomServer().requestShapeUpdate(shape, down);
	}

	@Override
	public void onPageUpdate(String type, int index)
	{
		getRepository().getRoomServer().requestShapeAll(type, index);
	}

	@Override
	public void onAnimationUpdate(String type, int index, String animId, boolean down)
	{
		getRepository().getRoomServer().requestShapeAll(type, index, animId, down);
	}

	@Override
	public void onTextLoaded(ShapeRef shape, boolean cleared)
	{
		getRepository().getRoomServer().requestShapeDelete(shape, cleared);
	}

	@Override
	public void onImageLoaded(ShapeRef shapeRef, boolean cleared)
	{
		// Blanking shapeId turns the delete into a page clear on receivers.
		shapeRef.shapeId = "";
		getRepository().getRoomServer().requestShapeDelete(shapeRef, cleared);
	}


	@Override
	public void onZoomChange(String type, int index, float sx)
	{
		// A page clear for doc "0" at position 0 is sent before the user's page info with the zoom
		// factor sx.
		ShapeRef ref = new ShapeRef();
		ref.docId = "0";
		ref.shapeId = "";
		ref.position=0;
		getRepository().getRoomServer().requestShapeDelete(ref, false);
		getRepository().getRoomServer().sendUserPageInfo(new UserPageInfo(type, index, sx, getRepository().getCurrentUser()));
	}

	@Override
	public void release()
	{
		// Every subscription is disposed, including a running laser timer, before the ready
		// subject completes and the listeners are dropped.
		super.release();

		ViewUtils.disposeIfActive(penSubscription);
		ViewUtils.disposeIfActive(filterSubscription);
		ViewUtils.disposeIfActive(eraseSubscription);
		ViewUtils.disposeIfActive(sketchSubscription);
		ViewUtils.disposeIfActive(messageSubscription);
		ViewUtils.disposeIfActive(laserTimer);
		ViewUtils.disposeIfActive(storeSubscription);
		ViewUtils.disposeIfActive(laserSubscription);

		readySubject.onComplete();

		listeners.clear();
		primaryListener = null;
	}

	public void removeListener(Listener listener)
	{
		if(listeners != null)
			listeners.remove(listener);
	}

	public void setPrimaryListener(Listener listener)
	{
		// The listener is removed from the list so it does not also get list events; a later
		// addListener can put it back.
		primaryListener = listener;
		removeListener(primaryListener);
	}

	public PublishSubject<Boolean> getReadySubject()
	{
		// Subscribers receive repaint flags until release completes the subject.
		return readySubject;
	}
}
