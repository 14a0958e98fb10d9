/*
 * The spoken question-and-answer page of sub type 1626, which the screens handle as they do 1621's
 * (ExerciseWebPresenter picks the recording mode by sub type): the page runs js/1621.js.
 */
document.write('<script type="text/javascript" src="file:///android_asset/js/1621.js"></script>');
