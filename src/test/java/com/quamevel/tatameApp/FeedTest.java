/*
 * End-to-end tests of the video feed against FeedServer, which this class starts once on port 80.
 * Each test moves through the screens as a user would, from EscolhaActivity to FeedListActivity,
 * FeedDetailsActivity and LandActivity. Every activity is built from the intent the previous one
 * started. The tests assert on adapter rows, WebView loads and intent extras. Downloads run
 * inline, so a list is already filled when setup() returns.
 */
package com.quamevel.tatameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.java.tatame.R;

import feedstub.FeedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * All tests share the server and the posts it parsed. semServidorAListaFicaVazia stops it and
	 * must start it again before it ends, because the test order is not fixed.
	 */
	@BeforeClass
	public static void ligaServidor() throws Exception {
		FeedServer.start("stubs/feed/posts.tsv", 80);
	}

	@AfterClass
	public static void desligaServidor() {
		FeedServer.stop();
	}

	/**
	 * Replacing the AsyncTask executor with Runnable::run makes each download run synchronously
	 * when the task is executed, during the activity's setup. On the normal background executor
	 * the download would not finish within the test.
	 */
	@Before
	public void downloadNaHora() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * The target class is checked first, so a wrong navigation fails with a clear class-name
	 * mismatch instead of a null or a failed cast.
	 */
	private static <T extends Activity> T abre(Class<T> classe, Intent intent) {
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/**
	 * Each call consumes the oldest started intent not yet taken, and gives null when there is
	 * none.
	 */
	private static Intent proxima(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Opening the list through the start screen gives it the real feed URL and page extras.
	 */
	private static FeedListActivity inicio() {
		EscolhaActivity escolha = Robolectric.setupActivity(EscolhaActivity.class);
		escolha.findViewById(R.id.buttonAssitir).performClick();
		return abre(FeedListActivity.class, proxima(escolha));
	}

	/**
	 * Builds every row through the adapter with no view to recycle, so the text is exactly what
	 * CustomListAdapter puts on screen.
	 */
	private static List<String> titulos(FeedListActivity lista) {
		ListView listView = (ListView) lista.findViewById(R.id.custom_list);
		ListAdapter adapter = listView.getAdapter();
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titulos.add(((TextView) adapter.getView(i, null, listView)).getText().toString());
		}
		return titulos;
	}

	/**
	 * linha is a 0-based row on the first page, and clicking it starts the details screen for that
	 * post.
	 */
	private static FeedDetailsActivity post(int linha) {
		FeedListActivity lista = inicio();
		shadowOf((ListView) lista.findViewById(R.id.custom_list)).performItemClick(linha);
		return abre(FeedDetailsActivity.class, proxima(lista));
	}

	/**
	 * The HTML page FeedDetailsActivity is expected to load around the iframe it finds in a post,
	 * or around nothing when there is none.
	 */
	private static String pagina(String iframe) {
		return "<html><body><div align=\"center\">" + iframe + "</div></body></html>";
	}

	private static WebView video(Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	@Test
	public void listaPaginasECategorias() {
		FeedListActivity lista = inicio();
		List<String> pagina1 = titulos(lista);
		// Page 1 holds 10 rows, the server's page size, in the server's order with the newest id
		// first.
		assertEquals(10, pagina1.size());
		assertEquals("Raspagem de gancho \u2013 Tecnica", pagina1.get(0));
		assertEquals("Finalizacao: triangulo da guarda", pagina1.get(1));
		assertEquals("Queda de quadril & pegada", pagina1.get(2));
		assertEquals(View.GONE, lista.findViewById(R.id.progressBar).getVisibility());

		// The next-page button starts a new list for page 2 and finishes the current one.
		lista.findViewById(R.id.button22).performClick();
		Intent pagina2 = proxima(lista);
		assertEquals("http://www.jiujitsu-videos.example/page/2/?json=1", pagina2.getStringExtra("feedList"));
		// Page 2 shows only 5 rows, so the whole feed holds 10 + 5 = 15 posts.
		assertEquals("[Raspagem de gancho, Estrangulamento cruzado, Seminario de verao, Raspagem de balao, Mata-leao]",
				titulos(abre(FeedListActivity.class, pagina2)).toString());
		assertTrue(lista.isFinishing());

		shadowOf(lista).clickMenuItem(R.id.raspagem);
		FeedListActivity raspagens = abre(FeedListActivity.class, proxima(lista));
		assertEquals("[Raspagem de gancho \u2013 Tecnica, Raspagem de tesoura, Raspagem de gancho, Raspagem de balao]",
				titulos(raspagens).toString());

		// setPaginationUrl(12, url) puts 12 in place of the page number and keeps the category
		// path. With 13 it gives page 1 of the same host's root feed instead.
		String url = "http://feed-portal.example/tecnicas/raspagens/page/1/?json=1";
		assertEquals("http://feed-portal.example/tecnicas/raspagens/page/12/?json=1", raspagens.setPaginationUrl(12, url));
		assertEquals("http://feed-portal.example/page/1/?json=1", raspagens.setPaginationUrl(13, url));
	}

	@Test
	public void semServidorAListaFicaVazia() throws Exception {
		// With the server down the download fails. The list stays empty, but the next-page button
		// stays visible. The finally block restarts the server for the tests that follow.
		FeedServer.stop();
		try {
			FeedListActivity lista = inicio();
			assertEquals(0, titulos(lista).size());
			assertEquals(View.VISIBLE, lista.findViewById(R.id.button22).getVisibility());
		} finally {
			ligaServidor();
		}
	}

	@Test
	public void postSoComVideoAbreEmTelaCheia() {
		FeedDetailsActivity detalhes = post(0);
		assertEquals("Raspagem de gancho \u2013 Tecnica", ((TextView) detalhes.findViewById(R.id.title2)).getText().toString());
		// Posts 0 and 3 place src at different points inside their iframes, and the expected page
		// must contain the link found in both cases.
		WebView wv = video(detalhes, R.id.webViewVideo);
		String link = "https://player.vimeo.com/video/87168815?title=0&byline=0&portrait=0";
		assertEquals(pagina("<iframe frameborder=\"0\" allowfullscreen width=\"100%\" height=\"85%\" src=\"" + link
				+ "\" scrolling=\"no\"></iframe>"), shadowOf(wv).getLastLoadData().data);

		// Calling onShowCustomView stands in for the player's fullscreen request. The details
		// screen answers by starting LandActivity with the iframe's src as the "video" extra.
		shadowOf(wv).getWebChromeClient().onShowCustomView(new View(detalhes), null);
		Intent tela = proxima(detalhes);
		assertEquals(link, tela.getStringExtra("video"));
		LandActivity land = abre(LandActivity.class, tela);
		// "?fs=1" is appended to the link as it is, so this link, which already has a query, ends
		// in "portrait=0?fs=1".
		assertEquals(link + "?fs=1", shadowOf(video(land, R.id.fullwebview)).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, land.getRequestedOrientation());
		// A second fullscreen request inside LandActivity finishes it, and so does back on a fresh
		// instance.
		shadowOf(video(land, R.id.fullwebview)).getWebChromeClient().onShowCustomView(new View(land), null);
		assertTrue(land.isFinishing());

		land = abre(LandActivity.class, tela);
		land.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(land.isFinishing());

		FeedDetailsActivity srcPrimeiro = post(3);
		assertEquals(pagina("<iframe src=\"https://player.vimeo.com/video/87168812\" width=\"100%\" height=\"85%\" "
				+ "frameborder=\"0\" allowfullscreen></iframe>"),
				shadowOf(video(srcPrimeiro, R.id.webViewVideo)).getLastLoadData().data);
	}

	@Test
	public void postComImagem() {
		FeedDetailsActivity detalhes = post(1);
		WebView wv = video(detalhes, R.id.webViewVideo);
		assertEquals(pagina("<iframe src=\"http://player.vimeo.com/video/87168814\" width=\"100%\" height=\"85%\" "
				+ "frameborder=\"0\" allowfullscreen></iframe>"), shadowOf(wv).getLastLoadData().data);
		shadowOf(wv).getWebChromeClient().onShowCustomView(new View(detalhes), null);
		assertEquals("http://player.vimeo.com/video/87168814", proxima(detalhes).getStringExtra("video"));

		FeedDetailsActivity soImagem = post(4);
		// A post without an iframe still loads the wrapper page, with an empty body.
		assertEquals(pagina(""), shadowOf(video(soImagem, R.id.webViewVideo)).getLastLoadData().data);
	}

	@Test
	public void menuEVoltarDoPost() throws Exception {
		FeedDetailsActivity detalhes = post(2);
		// A category picked from the details screen's menu starts that category's list and
		// finishes the details screen. The quedas list holds post 2 itself and one other post.
		shadowOf(detalhes).clickMenuItem(R.id.quedas);
		Intent quedas = proxima(detalhes);
		assertEquals("http://jiujitsu-videos.example/tecnicas/quedas/page/1/?json=1", quedas.getStringExtra("feedList"));
		assertEquals("[Queda de quadril & pegada, Baiana]", titulos(abre(FeedListActivity.class, quedas)).toString());
		assertTrue(detalhes.isFinishing());

		detalhes = post(2);
		// The file is created before back is pressed to show that back empties the cache
		// directory. Back also loads an empty URL into the WebView, which stops the video.
		File cache = new File(detalhes.getCacheDir(), "video.tmp");
		assertTrue(cache.createNewFile());
		detalhes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(cache.exists());
		assertEquals("", shadowOf(video(detalhes, R.id.webViewVideo)).getLastLoadedUrl());
		assertTrue(detalhes.isFinishing());
	}
}
