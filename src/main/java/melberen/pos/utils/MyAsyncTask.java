/*
 * Sends one javax.mail MimeMessage on AsyncTask's background thread and hands the boolean outcome
 * to an optional listener from onPostExecute on the main thread.
 */
package melberen.pos.utils;

import android.os.AsyncTask;

import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

public class MyAsyncTask extends AsyncTask<MimeMessage, Integer, Boolean> {


    private DataFinishListenner dataFinishListenner;

    @Override
    protected Boolean doInBackground(MimeMessage... mimeMessages) {
        try {
            if (mimeMessages != null) {
                Transport.send(mimeMessages[0]);
            }
            return true;
        } catch (AddressException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    public DataFinishListenner getDataFinishListenner() {
        return dataFinishListenner;
    }

    public void setDataFinishListenner(DataFinishListenner dataFinishListenner) {
        this.dataFinishListenner = dataFinishListenner;
    }

    public interface DataFinishListenner {
        public void dataFinishSucess(boolean issucess);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The listener must be set before the task finishes; without one the result is dropped.
        if (dataFinishListenner != null) {
            dataFinishListenner.dataFinishSucess(aBoolean);
        }
    }
}
