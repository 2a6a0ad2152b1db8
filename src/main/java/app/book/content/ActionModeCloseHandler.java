package app.book.content;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.talrilix.school.R;

/**
 * <p>Заменяет кнопку закрытия контекстного ActionBar и изменяет ей иконку</p>
 */

public final class ActionModeCloseHandler implements Handler.Callback {
    /**
     * Holder that supplies the fragment whose activity's action bars are changed.
     */
    public final TestContentFragment.PageSliderHandlerHolder holder;

    public ActionModeCloseHandler(TestContentFragment.PageSliderHandlerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        TestContentFragment fragment = holder.fragment;
        // The fragment's activity must be non-null here; both lookups below dereference it.
        int zero = TestContentFragment.ZERO_INDEX;

        // Объект системных ресурсов, из которого можно получить ID системной кнопки закрытия action-bar
        Resources systemResources = Resources.getSystem();
        // Имя ресурса
        String name = "action_mode_close_button";
        // Тип ресурса
        String defType = "id";
        // Пакет, в котором хранится ресурс
        String defPackage = "android";
        // Если указанный ресурс не существует, то возвращается 0
        int idValue = systemResources.getIdentifier(name, defType, defPackage);
        // Если нужный нам ресурс существует
        if (idValue != 0) {
            // Получаем View с указанным идентификатором
            View closeButton = fragment.getActivity().findViewById(idValue);
            if (closeButton != null) {
                // Скрываем все дочерние элементы системной кнопки закрытия
                for (int i = 0; i < ((ViewGroup) closeButton).getChildCount(); i++) {
                    View currentButton = ((ViewGroup) closeButton).getChildAt(i);
                    currentButton.setVisibility(View.GONE);
                }
            }
        }
        // Получаем нужную нам кнопку закрытия для дальнейшего изменения
        View v = fragment.getActivity().findViewById(R.id.action_context_bar).findViewById(R.id.action_mode_close_button);
        // Если по указанному идентификатору существует ImageView, то делаем следующее:
        if (v instanceof ImageView) {
            // Заранее приводим к типу View, который нам необходим
            ImageView audioPlayImage = (ImageView) v;
            // Указываем тип масштабирования иконки
            audioPlayImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Указываем иконку для кнопки закрытия
            audioPlayImage.setImageResource(R.drawable.anim_close);
            // Врезаемся в обработку нажатия
            audioPlayImage.setOnClickListener(new ClearFocusClickListener(fragment));
        }
        // Сообщение передаётся дальше обработчику Handler
        return false;
    }
}
