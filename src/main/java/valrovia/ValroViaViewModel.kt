/*
 * Runs a device check through network, camera, speaker and microphone steps, and reports progress
 * and measurements through LiveData for observers. setContext must run first: it creates the API
 * client that uploadNetTest uses and stores the context that downloadTest needs, and calling
 * either earlier throws on the uninitialized lateinit fields. The network tests time a transfer
 * and turn the elapsed milliseconds into Mbit/s with getSpeed. On failure they set netResult to
 * false and report a zero speed. getEarphoneStatus posts whether a wired or Bluetooth audio device
 * is connected.
 */
package valrovia

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiahulian.common.networkv2.HttpException
import download.DownloadManager
import net.garrobex.ProgressListener
import net.garrobex.ResponseWrapper
import net.garrobex.UploadCallback
import java.io.File
import java.math.BigDecimal
import app.bridge.RoomApiClient
import app.util.GsonUtils

class ValroViaViewModel: ViewModel() {

    /**
     * Steps in the order the check runs through them; setTestStep posts the current one.
     */
    enum class TestStep {
        Start, TestNet, TestCamera, TestSpeaker, TestMic, TestEnd
    }

    enum class NetState {
        None, Wifi, Mobile
    }

    private val baseUrl = "http://www.devicetest.example"

    private lateinit var context: Context

    private lateinit var webServer: RoomApiClient

    private lateinit var downloadManager: DownloadManager

    val uploadSpeed by lazy {
        MutableLiveData<Float>()
    }

    val downloadSpeed by lazy {
        MutableLiveData<Float>()
    }

    private val testStepLiveData by lazy {
        MutableLiveData<TestStep>()
    }

    fun getTestStepChange(): MutableLiveData<TestStep> = testStepLiveData

    val earphoneState by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * The per-step result flags start true, and in this class only the network failure callbacks
     * set netResult to false.
     */
    var cameraResult = true

    var isRepeatCheck = false

    var micResult = true

    val netIp by lazy {
        MutableLiveData<String>()
    }

    var netResult = true

    val netState by lazy {
        MutableLiveData<NetState>()
    }

    var netType: String = ""

    var speakerResult = true

    /**
     * postValue lets any thread report a step, but observers see only the latest one when several
     * arrive before the main thread runs.
     */
    fun setTestStep(step: TestStep) {
        testStepLiveData.postValue(step)
    }

    fun uploadNetTest(filePath: String) {
        val startTime = System.currentTimeMillis()
        webServer.uploadNetTestFile(filePath, object : ProgressListener() {
            override fun onProgress(progress: Long, max: Long) {

            }

            override fun onSuccess(response: ResponseWrapper?) {
                //结束时间
                val endTime = System.currentTimeMillis()
                // Assigning value instead of posting requires this callback to run on the main
                // thread. The transfer is counted as 10 MB whatever the real size of the file.
                uploadSpeed.value = getSpeed(startTime, endTime, 10)
                val jsonObject = GsonUtils.parseJsonObject(response?.bodyString())
                // The IP published to netIp is read from the "data" field of the response body.
                val ip = jsonObject.get("data").asString
                netIp.value = ip
            }

            override fun onFailure(e: HttpException?) {
                netResult = false
                uploadSpeed.postValue(0f)
            }
        })
    }

    fun downloadTest(filePath: String) {
        // The target is deleted and recreated so the download starts from an empty file.
        val transFile = File(filePath)
        if (transFile.exists()) {
            transFile.delete()
        }
        transFile.createNewFile()
        // size=26214400 bytes is 25 × 1024 × 1024, which matches the 25 MB passed to getSpeed
        // below.
        val url = "$baseUrl/appapi/detection/download?size=26214400"
        val startTime = System.currentTimeMillis()
        DownloadManager.getInstance(context).download(url, transFile, object : UploadCallback {
            override fun onSuccess(response: ResponseWrapper?, file: File?) {
                val endTime = System.currentTimeMillis()
                downloadSpeed.value = getSpeed(startTime, endTime, 25)
            }

            override fun onFailure(e: HttpException?) {
                netResult = false
                downloadSpeed.postValue(0f)
            }

            override fun onProgress(progress: Long, total: Long) {
            }
        })
    }

    /**
     * 获取设备的耳机状态，包括无耳机，有线耳机，蓝牙耳机。true 表示插入有线或蓝牙耳机，false 表示没有耳机
     */
    fun getEarphoneStatus(context: Context) {
        val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (mAudioManager.isWiredHeadsetOn){
            earphoneState.postValue(true)
            return
        }
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            val a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            val health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH)
            // -1 only marks that no profile is connected; a connected A2DP, headset or health
            // profile reports true.
            var state = -1
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                state = a2dp
            } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                state = headset
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                state = health
            }
            if (state != -1) {
                earphoneState.postValue(true)
                return
            }
        }
        // Reached when no wired headset is on and Bluetooth is absent, disabled, or has none of
        // the three profiles connected.
        earphoneState.postValue(false)
    }

    fun setContext(context: Context) {
        this.context = context
        webServer = RoomApiClient.create(context, baseUrl, "")
        downloadManager = DownloadManager.getInstance(context)
    }

    private fun getSpeed(startTime: Long, endTime: Long, size: Int): Float {
        // size in MB, result in Mbit/s
        val time = ((endTime - startTime) / 1000).coerceAtLeast(1)
        // All steps use integer division: 25 MB in 3 s gives 209715200 bits / 3 = 69905066, then
        // 69 Mbit/s, so the result has no fractional part.
        val speed = ((size * 1024 * 1024 * 8) / time) / 1000 / 1000
        // setScale(2) on a whole number only adds zeros, so 69 becomes 69.00 and then 69.0f.
        val netSpeed = BigDecimal(speed).setScale(2)
        return netSpeed.toFloat()
    }
}
