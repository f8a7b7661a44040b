/*
 * A foreground service that keeps push notifications coming from the app server. onCreate loads or
 * creates a device id in SharedPreferences, posts the foreground notification and requests a
 * default push. onStartCommand then starts a single polling thread that opens a streaming
 * connection for that id every 15 seconds. parseEventStream turns each data line of the stream
 * into a system notification that opens XiaoXiActivity, and reports the push id back through
 * reportPushReceived. onDestroy stops the thread and starts the service again, so onCreate runs
 * once more.
 */
package com.renmeto.renmeto.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.renmeto.renmeto.MainActivity
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.XiaoXiActivity
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class PushService : Service() {

    //状态栏
    lateinit var notification: Notification
    /**
     * One channel id serves both the foreground notification and every push notification on
     * Android 8.0 and above.
     */
    private val channelId = "channel_1"
    private val channelName = "示例应用"
    /**
     * This is set in onCreate, which runs before onStartCommand can start the poll thread, so the
     * thread dereferences it with !!.
     */
    private var deviceId: String? = null
    /**
     * Holds the id of the last push shown on Android 8.0 and above; the older path never updates
     * it.
     */
    private var notificationId: Int = 0
    //轮询线程：每个服务只有一个，服务销毁时停止
    @Volatile private var pollThread: Thread? = null
    //推送回执共用一个请求队列
    private val queue by lazy { Volley.newRequestQueue(this) }

    /**
     * Binding always throws, so the service works only when it is started.
     */
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }


    override fun onCreate() {
        super.onCreate()

        // The id persists across restarts. If nothing is stored, getString returns its default and
        // the else branch builds and saves a new id.
        val settings = getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE)
        deviceId = settings.getString("shebeizhuce_id", "")
        if (!deviceId!!.isEmpty()) {
            println("读取出来的文件的：" + deviceId!!)
        }else{
            // Kotlin applies % before +, and + on a String concatenates, so the lengths are not
            // summed. Each of the 13 Build fields appends one digit. For example, a BOARD of
            // length 12 appends 2 and a BRAND of length 7 appends 7, which gives
            // android_<millis>_27… followed by 11 more digits.
            deviceId="android_"+Date().time+"_"+ Build.BOARD.length % 10 +
                    Build.BRAND.length % 10 +
                    Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                    Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                    Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                    Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                    Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                    Build.USER.length % 10
            println(deviceId)
            println(deviceId!!.length)
            println(deviceId!!.replace("-".toRegex(), ""))
            println(deviceId!!.replace("-".toRegex(), "").length)

            val settings = getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE)
            val editor = settings.edit()
            editor.putString("shebeizhuce_id", deviceId)
            // commit writes synchronously, so the new id is saved before the service goes on.
            editor.commit()
        }


        // On Android 8.0 and above this puts the service in the foreground, which the
        // startForegroundService call in onDestroy requires soon after the restart. Below 8.0 the
        // call does nothing.
        showNotification("示例应用","众多明星粉丝的家园", 0, 0, 0)

        //开始运行
        fetchDefaultPush()

    }

    override fun onDestroy() {
        // Clearing the field is what ends the poll loop, whose condition is pollThread === this.
        // interrupt cuts the 15 second sleep short, but a thread blocked reading the stream leaves
        // only after that read ends.
        pollThread?.interrupt()
        pollThread = null
        // The service restarts itself whenever it is destroyed. The new instance runs onCreate
        // again and reloads the stored device id.
        val intent = Intent(this, PushService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这里对于8.0及以上做了处理（开启一个前台服务）
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        super.onDestroy()

    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {


                // Only one poll thread exists per service instance, and start commands that arrive
                // while it is set are ignored. also stores the thread before start, so the loop
                // check pollThread === this passes on the first pass.
                if (pollThread == null) object : Thread() {
                    override fun run() {
                        super.run()
                        //长轮询推送
                        while (pollThread === this) {
                            try {

                                /***--------------------------接收消息------------------------***/
                                //连接服务端，获取推送事件
                                    Thread.sleep(15000)
                                    // The sleep runs before every connection, the first one
                                    // included. So the first poll happens 15 seconds after start,
                                    // and each later one 15 seconds after the previous stream ends
                                    // or fails.
                                    val url = URL("http://www.app-server.example/app/server/androidpush/shebeizhuce_id/"+deviceId!!)
                                    val urlConnection = url.openConnection() as HttpURLConnection

                                    // getInputStream blocks until the server answers.
                                    // parseEventStream then keeps reading until the server closes
                                    // the stream or a read or JSON error stops it.
                                    val inputStream =urlConnection.getInputStream()
                                    val bufferedInputStream = BufferedInputStream(inputStream);

                                    print("SSE reading stream" + parseEventStream(bufferedInputStream))



                            } catch (e: MalformedURLException) {

                                e.printStackTrace()

                            } catch (e: IOException) {

                                // Connection and read failures are only logged; the loop goes on
                                // and retries after the next sleep.
                                Log.e("SSE activity", "Error on url openConnection: " + e.message)

                                e.printStackTrace()

                            } catch (e: InterruptedException) {
                                // An interrupt from onDestroy lands here, and the loop then finds
                                // that pollThread is no longer this thread and ends.
                                e.printStackTrace()
                            }
                        }
                    }
                }.also { pollThread = it }.start()



        // Returns the base Service result, which is START_STICKY for current target levels, so the
        // system may recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId)
    }


    //获取默认推送，默认活动
    fun  fetchDefaultPush(){

        var queue = Volley.newRequestQueue(this)
        val url="http://www.app-server.example/app/index/getdefaultpush/state/YOUR_DEFAULT_PUSH_KEY"

        // The POST sends no form fields. The reply must be a JSON object with title, text, aid,
        // zhuanji_id and geshou_id. A missing key or bad JSON throws JSONException, which is
        // printed and leaves the current notification unchanged. Volley delivers the response on
        // the main thread.
        val request= object: StringRequest(
                Request.Method.POST, url,
                Response.Listener<String> { response ->

                    println(response)
                    try {
                        val dataJson = JSONObject(response)
                        // 进行状态栏通知 ---默认活动
                        showNotification(dataJson.getString("title"),
                                dataJson.getString("text"),dataJson.getLong("aid"),
                                dataJson.getLong("zhuanji_id"),
                                dataJson.getLong("geshou_id"))


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }, ErrorLogListener.instance){
            // An empty map leaves the POST body empty.
            override fun getParams(): MutableMap<String, String> {
                val param = HashMap<String, String>()

                return param

            }
        }
        // Failures go to ErrorLogListener, which only prints the message.
        queue.add(request)



    }


    //通知栏跳转，活动
    fun showNotification(title:String,text:String,aid:Long,zhuanoji_id:Long,geshou_id:Long){
        // Only Android 8.0 and above are handled. On older versions no notification is posted and
        // the service is not put in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nBuilder = Notification.Builder(this, channelId)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_notify_service)
                    .setAutoCancel(true)

            //通知栏跳转
            val builder = TaskStackBuilder.create(this)
            // MainActivity receives push=1 and the aid, and TaskStackBuilder rebuilds its parent
            // stack.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("push",1)
            intent.putExtra("aid", aid)
            builder.addParentStack(MainActivity::class.java)
            builder.addNextIntent(intent)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call
            // replaces the extras set by the previous one.
            val pi = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            nBuilder.setContentIntent(pi)

            notification = nBuilder.build()

            //创建android 8.0 以上的系统通知的订阅渠道
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel must exist before the notification is shown, so it is created before
            // startForeground. Creating it again with the same id does not add a second channel.
            mNotificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH))

            // The id is fixed at 1, so a later call replaces the foreground notification instead
            // of adding a new one.
            startForeground(1, notification)
        }

    }


    //推送消息已收到
    fun  reportPushReceived(pushid:Int){

        // The push id from the stream goes into the URL path. This method runs on the poll thread,
        // and Volley sends the request and handles its reply off that thread.
        val url="http://www.app-server.example/app/server/updatepush/id/"+pushid+"/state/YOUR_UPDATE_PUSH_KEY"

        val jsonRequest = JsonObjectRequest(Request.Method.GET, url,
                null, ResponseLogListener.instance, ErrorPrintListener.instance)

        // This uses the shared lazy queue. lazy is synchronized by default, so the poll thread
        // creates the queue only once.
        queue.add(jsonRequest)
        println("1111111111111111111")
    }

    /**
     * Reads the stream line by line and posts a notification for each data line, then reports each
     * one with reportPushReceived. It returns when the stream ends or when an IOException or
     * JSONException stops the loop, and it always closes the reader.
     */
    private fun parseEventStream(stream: InputStream): String {

        val out = StringBuffer()
        val inr = InputStreamReader(stream)
        val bufr = BufferedReader(inr)

        try {
            var line = bufr.readLine()
            while (line != null) {
                Log.d("ServerSentEvents", "SSE event: " + line)
                //只处理 data 行，空行（事件分隔）等其他行跳过
                if (!line.startsWith("data:")) { line = bufr.readLine(); continue }
                // A line such as data:{"id":5} splits into an empty first part and the JSON text,
                // so index 1 holds the payload.
                val splitLine = line.split("data:".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                Log.d("推送", "splitLine1: "+splitLine[1]+"splitLine2: "+splitLine[0])
                // The payload needs title, content, type, event_id, aid, xiaoxi_id and id. A
                // missing key throws JSONException, which ends the whole read loop, not only this
                // event.
                val json = JSONObject(splitLine[1])
                //控制状态栏显示
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Below Android 8.0 no channel is needed, so the compat builder is used, with
                    // default sound, vibration and lights.
                    val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this)

                    /*设置通知图标*/
                    mBuilder.setSmallIcon(R.drawable.ic_notify_message)
                    /*设置通知标题*/
                    mBuilder.setContentTitle(json.getString("title"))
                    /*设置通知内容*/
                    mBuilder.setContentText(json.getString("content"))
                    /*设置通知后，通知从状态栏自动取消*/
                    mBuilder.setAutoCancel(true)
                    /*设置通知默认振动，走马灯效果*/
                    mBuilder.setDefaults(Notification.DEFAULT_ALL)

                    // 跳转
                    val intent = Intent(this, XiaoXiActivity::class.java)
                    // Apart from push, which is an Int, every extra is put as a String, so the
                    // receiving activity has to read those with getStringExtra.
                    intent.putExtra("push", 1)
                    intent.putExtra("pushtype",""+ json.getString("type"))
                    intent.putExtra("pushevent_id",""+ json.getString("event_id"))
                    intent.putExtra("pushaid", json.getString("aid"))
                    intent.putExtra("pushxiaoxi_id",""+ json.getString("xiaoxi_id"))

                    val builder = TaskStackBuilder.create(this)
                    builder.addParentStack(XiaoXiActivity::class.java)
                    builder.addNextIntent(intent)
                    // Using the push id as the request code gives each push its own PendingIntent,
                    // so tapping an older notification still delivers its own extras. A repeated
                    // id replaces the earlier extras.
                    val pi = builder.getPendingIntent(json.getInt("id"), PendingIntent.FLAG_UPDATE_CURRENT)
                    mBuilder.setContentIntent(pi)

                    val mNotification:Notification = mBuilder.build()
                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The notification id is the same push id, so a new push with a known id
                    // replaces the old notification instead of adding another.
                    mNotificationManager.notify(json.getInt("id"), mNotification)

                    // Receipt is reported only after the notification has been posted.
                    reportPushReceived(json.getInt("id"))



                }else {
                    // This path needs the channel id. The shared notification field is overwritten
                    // with this push.
                    val nBuilder = Notification.Builder(this, channelId)
                            .setContentTitle(json.getString("title"))
                            .setContentText(json.getString("content"))
                            .setSmallIcon(android.R.drawable.stat_notify_more)
                            .setAutoCancel(true)

                    // 跳转
                    val intent = Intent(this, XiaoXiActivity::class.java)
                    intent.putExtra("push", 1)
                    intent.putExtra("pushtype",""+ json.getString("type"))
                    intent.putExtra("pushevent_id",""+ json.getString("event_id"))
                    intent.putExtra("pushaid", json.getString("aid"))
                    intent.putExtra("pushxiaoxi_id",""+ json.getString("xiaoxi_id"))

                    val builder = TaskStackBuilder.create(this)
                    builder.addParentStack(XiaoXiActivity::class.java)
                    builder.addNextIntent(intent)
                    val pi = builder.getPendingIntent(json.getInt("id"), PendingIntent.FLAG_UPDATE_CURRENT)
                    nBuilder.setContentIntent(pi)

                    notification = nBuilder.build()

                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The channel is created before notify, so the first push on a fresh install
                    // has a channel to post to.
                    mNotificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH))



                    notificationId=json.getInt("id")
                    Log.d("notificationid","notificationid: "+notificationId)
                    mNotificationManager.notify((json.getInt("id")), notification)
                    reportPushReceived(json.getInt("id"))

                }

                // Moves to the next line; lines that are not data lines advance inside the check
                // above.
                line = bufr.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            try {
                // Closing the reader also closes the connection's input stream that was passed in.
                bufr.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return out.toString()
    }
}
