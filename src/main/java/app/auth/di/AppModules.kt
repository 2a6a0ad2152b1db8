/*
 * Collects the Koin modules the app starts with. viewModelModule registers two kinds of entries:
 * the shared definition objects from app.di.modules, each passed as the definition of a viewModel
 * entry, and lambdas that build each screen's view model. In the lambdas each get() asks Koin for
 * one constructor argument of the type that parameter expects. appModules lists networkModule,
 * AppModule, DiModule and viewModelModule together so that a single start call can load them all.
 * Any type a get() asks for must be provided by one of these modules, or resolving that view model
 * fails at runtime.
 */
package app.auth.di

import app.di.modules.AddMarksPresenterDefinition
import app.di.modules.ApiServiceDefinition
import app.di.modules.AppModule
import app.di.modules.CacheRepositoryDefinition
import app.di.modules.ChatViewModelDefinition
import app.di.modules.ChatsViewModelDefinition
import app.di.modules.ClientDefinition
import app.di.modules.ConfigDefinition
import app.di.modules.CreateChatViewModelDefinition
import app.di.modules.DataSourceDefinition
import app.di.modules.DiModule
import app.di.modules.ExtraFilterSelectorViewModelDefinition
import app.di.modules.ListenerDefinition
import app.di.modules.LocalSourceDefinition
import app.di.modules.ManagerDefinition
import app.di.modules.MapperDefinition
import app.di.modules.ProviderDefinition
import app.di.modules.RepositoryDefinition
import app.di.modules.ResultViewModelDefinition
import app.di.modules.SchoolSelectViewModelDefinition
import app.di.modules.StoreDefinition
import app.di.modules.UseCaseDefinition
import app.di.modules.ValueHolderPresenterDefinition
import app.di.modules.WarningDialogViewModelDefinition
import app.di.modules.WebViewViewModelDefinition
import app.di.modules.networkModule
import app.diary.select.DiarySelectViewModel
import app.main.viewmodel.MainViewModel
import app.marks.all.AllMarksViewModel
import app.marks.ui.MarksStateHolder
import app.melbevo.MelbeVoViewModel
import app.menu.MenuViewModel
import app.notification.news.NewsViewModel
import app.attendance.notification.AttendanceSubjectNotificationViewModel
import app.chat.adminselection.member.SelectionViewModel
import app.period.selection2.MemberTypeSelectorViewModel
import f.a.a.b.f.a.periodselection.PeriodSelectionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import ui.homework.history.HomeworkHistoryViewModel
import ui.role_select.RoleSelectViewModel

/**
 * The diary's view models: the loose definitions of app/di/modules, and the view models the
 * screens ask Koin for that have no definition there.
 */
val viewModelModule: Module = module {
    // Registered through viewModel, so each instance is created and kept by the Android ViewModel
    // machinery of the screen that asks for it, not held as an app-wide singleton.
    viewModel(definition = ApiServiceDefinition)
    viewModel(definition = CacheRepositoryDefinition)
    viewModel(definition = CreateChatViewModelDefinition)
    viewModel(definition = WebViewViewModelDefinition)
    viewModel(definition = ChatViewModelDefinition)
    viewModel(definition = ExtraFilterSelectorViewModelDefinition)
    viewModel(definition = ChatsViewModelDefinition)
    viewModel(definition = WarningDialogViewModelDefinition)
    viewModel(definition = ClientDefinition)
    viewModel(definition = ConfigDefinition)
    viewModel(definition = SchoolSelectViewModelDefinition)
    viewModel(definition = DataSourceDefinition)
    viewModel(definition = ResultViewModelDefinition)
    viewModel(definition = ListenerDefinition)
    viewModel(definition = LocalSourceDefinition)
    viewModel(definition = ManagerDefinition)
    viewModel(definition = MapperDefinition)
    viewModel(definition = ProviderDefinition)
    viewModel(definition = ValueHolderPresenterDefinition)
    viewModel(definition = RepositoryDefinition)
    viewModel(definition = AddMarksPresenterDefinition)
    viewModel(definition = StoreDefinition)
    viewModel(definition = UseCaseDefinition)

    // The number of get() calls must match the constructor's parameters, and Koin resolves each
    // one by that parameter's type.
    viewModel { MainViewModel(get(), get()) }
    viewModel { MenuViewModel(get(), get(), get()) }
    viewModel { DiarySelectViewModel(get(), get(), get()) }
    viewModel { NewsViewModel(get(), get()) }
    viewModel { AllMarksViewModel(get(), get()) }
    viewModel { AttendanceSubjectNotificationViewModel(get(), get()) }
    viewModel { HomeworkHistoryViewModel(get(), get()) }
    viewModel { PeriodSelectionViewModel(get()) }
    // MarksStateHolder, like MemberTypeSelectorViewModel and SelectionViewModel below, takes no
    // arguments, so nothing has to be resolved for it.
    viewModel { MarksStateHolder() }
    viewModel { MelbeVoViewModel(get(), get()) }
    // Named with its package rather than imported. The two get() calls resolve its
    // SchoolRepository and UserPreferences parameters, so both types must be registered in one of
    // appModules' modules.
    viewModel { app.attendance.AttendanceViewModel(get(), get()) }
    viewModel { MemberTypeSelectorViewModel() }
    viewModel { SelectionViewModel() }
    viewModel { RoleSelectViewModel(get(), get(), get()) }
}

/**
 * Every module the diary registers with Koin at start (KoinAndroidSetup).
 */
val appModules: List<Module> = listOf(networkModule, AppModule, DiModule, viewModelModule)
